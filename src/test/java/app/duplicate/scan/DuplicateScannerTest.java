package app.duplicate.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorririx.boost.bigfiles.model.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.duplicate.clean.DuplicateCleanTask;
import app.duplicate.clean.DuplicateScanTask;
import app.duplicate.model.FileGroup;
import app.duplicate.model.ScanResult;
import app.storage.FakeMediaStore;

/** Duplicates: files with equal content form a group (equal size alone does not); clean deletes the selected copy. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateScannerTest {

    @Test
    public void groupsEqualContentAndDeletesTheSelectedCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = FakeMediaStore.install();
        File original = media.addText("Documents/report.txt", "quarterly report");
        File copy = media.addText("Download/report (1).txt", "quarterly report");
        File sameSize = media.addText("Documents/other.txt", "quarterly budget");
        File unique = media.addText("notes.txt", "a note");

        ScanResult result = new DuplicateScanTask(context).runTask();

        assertEquals(1, result.groups.size());
        FileGroup group = result.groups.get(0);
        HashSet<String> paths = new HashSet<>();
        FileInfo copyInfo = null;
        for (FileInfo info : group.getFiles()) {
            paths.add(info.getFilePath());
            if (info.getFilePath().equals(copy.getAbsolutePath())) {
                copyInfo = info;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(original.getAbsolutePath(), copy.getAbsolutePath())), paths);
        assertEquals(2, result.count);

        DuplicateCleanTask clean = new DuplicateCleanTask(context, result.groups, Collections.singleton(copyInfo));
        clean.runTask();

        assertTrue(original.exists());
        assertFalse(copy.exists());
        assertTrue(sameSize.exists());
        assertTrue(unique.exists());
        assertTrue(clean.groups.isEmpty());
    }
}
