package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.storage.FakeMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The recycle bin of compressed pictures: restore puts the original back, delete drops the backup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgRestoreActivityTest {
    private File original;
    private File compressed;
    private File backup;
    private ImgCmpDao dao;
    private ImgRestoreActivity activity;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        original = new File(dir, "photo.jpg");
        compressed = write(new File(dir, "1700000000000.jpg"), "small");
        backup = write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg_backup"), "original picture");
        // The media provider that the screens remove the replaced pictures from.
        FakeMediaStore.install();
        ImgCmpRecDataBase.INSTANCE = null;
        dao = ImgCmpRecDataBase.getInstance(RuntimeEnvironment.getApplication()).getImgCmpDao();
        ImgCmpDbBean record = new ImgCmpDbBean();
        record.orgPath = original.getPath();
        record.curPath = compressed.getPath();
        record.copyPath = backup.getPath();
        record.copyTimeMs = System.currentTimeMillis();
        off(() -> {
            dao.insert(record);
            return null;
        });
        activity = Robolectric.buildActivity(ImgRestoreActivity.class).setup().get();
    }

    @Test
    public void restoreMovesTheBackupBackAndDropsTheCompressedCopy() throws Exception {
        send(false);

        assertEquals("original picture", new String(Files.readAllBytes(original.toPath()), "UTF-8"));
        assertFalse(backup.exists());
        assertFalse(compressed.exists());
        assertTrue(off(dao::getAll).isEmpty());
    }

    @Test
    public void deleteDropsOnlyTheBackup() throws Exception {
        send(true);

        assertFalse(backup.exists());
        assertTrue(compressed.exists());
        assertFalse(original.exists());
        assertTrue(off(dao::getAll).isEmpty());
    }

    private void send(boolean isDelete) throws Exception {
        Intent intent = new Intent("img.restore.delete");
        intent.putExtra("key.data", new String[]{backup.getPath()});
        intent.putExtra("key.size", new long[]{backup.length()});
        intent.putExtra("orgPathArray", new String[]{original.getPath()});
        intent.putExtra("curPathArray", new String[]{compressed.getPath()});
        intent.putExtra("isDelete", isDelete);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(intent);
        // The files move on a worker thread; back is allowed again once the progress view ends.
        for (int i = 0; i < 100 && backup.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static <T> T off(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }
}
