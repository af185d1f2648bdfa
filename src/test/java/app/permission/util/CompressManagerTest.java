package app.permission.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.othermodel.FileGroup;
import com.lorririx.boost.imgcompress.othermodel.GroupItem;
import com.lorririx.boost.imgcompress.view.CompressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.storage.FakeMediaStore;

/** Picking: the scan groups the big camera pictures and screenshots and keeps the pending count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CompressManagerTest {

    /** The media table with the title column that the picture scanner also reads. */
    public static class PictureMediaStore extends FakeMediaStore {
        @Override
        public boolean onCreate() {
            super.onCreate();
            db.execSQL("ALTER TABLE files ADD COLUMN title TEXT");
            return true;
        }
    }

    private static File picture(FakeMediaStore media, String path, int size, long addedSeconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(addedSeconds * 1000);
        media.add(file, "image/jpeg", 0, 0);
        return file;
    }

    @Test
    public void scanGroupsPicturesAndCountsThePendingOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = Robolectric.setupContentProvider(PictureMediaStore.class, MediaStore.AUTHORITY);
        File camera = picture(media, "DCIM/Camera/a.jpg", 400_000, 1000);
        File shot = picture(media, "Pictures/Screenshots/b.png", 350_000, 2000);
        // Under 300 KB, and a type the scanner does not take: neither is offered.
        picture(media, "DCIM/Camera/small.jpg", 100_000, 3000);
        picture(media, "Download/c.gif", 500_000, 4000);

        Recorder view = new Recorder();
        new CompressManager(context, view).finishCompress(true);
        assertTrue(view.done.await(10, TimeUnit.SECONDS));

        // Newest first: the screenshot is the sample, and both are among the first pictures.
        assertEquals(shot.getPath(), view.first);
        assertEquals(2, view.top.size());
        GroupItem provider = CompressStatsStorage.getInstance().getDataProvider();
        HashMap<String, FileGroup> groups = provider.getInfoMap();
        assertEquals(camera.getPath(), groups.get("Camera").getItems().get(0).getPath());
        assertEquals(shot.getPath(), groups.get("Screenshots").getItems().get(0).getPath());
        assertEquals(750_000L, provider.getSize());
        assertEquals(2, CompressStatsStorage.countPendingImages());

        // A compressed picture leaves the pending ones.
        CompressStatsStorage.getInstance().removePendingPath(camera.getPath());
        assertEquals(1, CompressStatsStorage.countPendingImages());
    }

    /** Records what the picker screen would be handed. */
    public static class Recorder implements CompressView {
        public final CountDownLatch done = new CountDownLatch(1);
        public String first;
        public ArrayList<String> top;

        @Override
        public void onPathsSelected(ArrayList<String> list) {
            top = list;
            done.countDown();
        }

        @Override
        public void onPathSelected(String str) {
            first = str;
        }
    }
}
