package app.junk.task;

import static app.appdata.JunkScanRequestTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.lorririx.boost.junkclean.model.junkItem.JunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.appdata.JunkScanRequest;
import app.junk.model.JunkScanResult;
import app.junk.model.JunkSelection;

/** Junk clean: the selected items of a scan are deleted, an item the user unchecked stays. */
@RunWith(RobolectricTestRunner.class)
public class CleanJunkTaskTest {

    @Test
    public void deletesExactlyTheSelectedItems() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File cache = write("Android/data/" + context.getPackageName() + "/cache/a.tmp", 100);
        File kept = write("Android/data/" + context.getPackageName() + "/files/keep.dat", 50);
        File leftover = write("Android/data/com.removed.app/files/b.dat", 200);
        File apk = write("Download/old.apk", 300);
        File thumbs = write(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), ".thumbnails/.thumbdata4"), 400);
        JunkScanRequest request = new JunkScanRequest(context);
        request.scan(false);
        SparseArray<JunkScanResult> results = request.getResults();
        Set<JunkItem> selected = new HashSet<>();
        for (int i = 0; i < results.size(); i++) {
            for (JunkItem item : results.valueAt(i).items) {
                // The user unchecks the APK.
                if (item.selected && item.type != 2) {
                    selected.add(item);
                }
            }
        }

        long cleaned = new CleanJunkTask(context, new JunkSelection(selected)).runTask(new Void[0]);

        assertEquals(700, cleaned);
        assertFalse(cache.exists());
        assertFalse(leftover.getParentFile().getParentFile().exists());
        assertFalse(thumbs.exists());
        assertTrue(apk.exists());
        assertTrue(kept.exists());
    }
}
