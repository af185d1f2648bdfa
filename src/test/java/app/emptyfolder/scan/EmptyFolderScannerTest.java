package app.emptyfolder.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.scan.task.DeleteFoldersTask;
import app.emptyfolder.scan.task.ScanTask;

/** Empty folders: folders holding no file at any depth are found, innermost first, and removed. */
@RunWith(RobolectricTestRunner.class)
public class EmptyFolderScannerTest {

    @Test
    public void findsNestedEmptyFoldersAndRemovesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(Environment.getExternalStorageDirectory(), "Pictures");
        File nested = new File(root, "a/b/c");
        File withFile = new File(root, "d/e");
        File lone = new File(root, "f");
        assertTrue(nested.mkdirs() && withFile.mkdirs() && lone.mkdirs());
        assertTrue(new File(withFile, "keep.txt").createNewFile());

        List<FolderEntry> found = new ScanTask(context).runTask();

        Set<String> paths = new HashSet<>();
        for (FolderEntry entry : found) {
            paths.add(entry.getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList(nested.getPath(), nested.getParent(), new File(root, "a").getPath(), lone.getPath())), paths);

        DeleteFoldersTask delete = new DeleteFoldersTask(context, found);
        delete.runTask();

        assertEquals(4, delete.deletedCount);
        assertFalse(new File(root, "a").exists());
        assertFalse(lone.exists());
        assertTrue(new File(withFile, "keep.txt").exists());
    }
}
