package app.bigfiles.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.lorririx.boost.bigfiles.model.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;


/** Big files: the scan lists files over the chosen size and age; delete removes only the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class BigFileScanTest {

    private static File file(String path, long megabytes, long daysOld) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024 * 1024);
        }
        file.setLastModified(System.currentTimeMillis() - daysOld * 24 * 60 * 60 * 1000);
        return file;
    }

    private static List<String> names(List<FileInfo> files) {
        List<String> names = new ArrayList<>();
        for (FileInfo info : files) {
            names.add(info.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void listsFilesOverTheLimitsAndDeletesTheSelected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File movie = file("Movies/movie.mp4", 12, 0);
        File backup = file("Download/backup.zip", 60, 40);
        File small = file("notes.txt", 9, 40);

        // Size category 0 is 10 MB, time category 0 any age; time category 2 is one month.
        List<FileInfo> big = new FileScanTask(context, 0, 0).runTask();
        assertEquals(Arrays.asList("backup.zip", "movie.mp4"), names(big));
        assertEquals(Collections.singletonList("backup.zip"), names(new FileScanTask(context, 0, 2).runTask()));
        assertEquals(Collections.singletonList("backup.zip"), names(new FileScanTask(context, 1, 0).runTask()));

        FileInfo selected = big.get(0).getName().equals("movie.mp4") ? big.get(0) : big.get(1);
        new DeleteFilesTask(context, new HashSet<>(Collections.singleton(selected))).runTask();

        assertFalse(movie.exists());
        assertTrue(backup.exists());
        assertTrue(small.exists());
    }
}
