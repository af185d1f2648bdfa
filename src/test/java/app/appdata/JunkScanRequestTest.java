package app.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.junk.model.JunkScanResult;

/** Junk scan: each kind of junk the test puts on storage lands in its category with its size. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanRequestTest {

    /** A file of size zero bytes at the path on external storage (test helper for the storage cleaners). */
    public static File write(String path, int size) throws IOException {
        return write(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    public static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void findsCacheResidualApkAndThumbnailJunk() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File cacheDir = write("Android/data/" + context.getPackageName() + "/cache/a.tmp", 100).getParentFile();
        write("Android/data/" + context.getPackageName() + "/files/keep.dat", 50);
        File leftover = write("Android/data/com.removed.app/files/b.dat", 200).getParentFile().getParentFile();
        File apk = write("Download/old.apk", 300);
        File thumbs = write(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), ".thumbnails/.thumbdata4"), 400);

        JunkScanRequest request = new JunkScanRequest(context);
        request.scan(false);
        SparseArray<JunkScanResult> results = request.getResults();

        CacheJunkItem cache = (CacheJunkItem) results.get(0).items.get(0);
        assertEquals(cacheDir.getAbsolutePath(), cache.cacheFiles.get(0));
        assertEquals(100, results.get(0).scannedBytes.get());
        ResidualFilesJunkItem residual = (ResidualFilesJunkItem) results.get(4).items.get(0);
        assertEquals(leftover.getAbsolutePath(), residual.files.get(0));
        assertEquals(200, results.get(4).selectedBytes.get());
        ApkJunkItem apkItem = (ApkJunkItem) results.get(2).items.get(0);
        assertEquals(apk.getAbsolutePath(), apkItem.apkPath);
        assertEquals(300, results.get(2).scannedBytes.get());
        AdJunkItem thumbItem = (AdJunkItem) results.get(1).items.get(0);
        assertEquals(thumbs.getAbsolutePath(), thumbItem.adPaths.get(0));
        assertEquals(400, results.get(1).scannedBytes.get());
        for (int i = 0; i < results.size(); i++) {
            assertEquals(2, results.valueAt(i).status);
        }
        assertTrue(results.get(5).items.isEmpty());
    }

    @Test
    public void scansAgainAfterACancelledScan() throws IOException {
        File apk = write("Download/again.apk", 300);
        JunkScanRequest request = new JunkScanRequest(RuntimeEnvironment.getApplication());
        request.cancel();
        request.scan(false);

        ApkJunkItem apkItem = (ApkJunkItem) request.getResults().get(2).items.get(0);
        assertEquals(apk.getAbsolutePath(), apkItem.apkPath);
    }
}
