package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import app.permission.util.ResultCache;
import app.storage.FakeMediaStore;

/** Compressing: each chosen picture is re-encoded smaller beside the original, which moves to a backup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgCompressingActivityTest {

    @Test
    public void compressesThePickedPictureAndKeepsTheOriginalAsBackup() throws Exception {
        File original = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.png");
        original.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                image.setRGB(x, y, (x * 7 + y * 13) % 256 << 16 | (x * y) % 256 << 8 | (x ^ y) & 0xFF);
            }
        }
        ImageIO.write(image, "png", original);
        long size = original.length();
        // The media provider that the screens remove the replaced pictures from.
        FakeMediaStore.install();
        ImgCmpRecDataBase.INSTANCE = null;
        ResultCache.getInstance().putStrings("key.data", new String[]{original.getPath()});
        ResultCache.getInstance().putLongs("key.size", new long[]{size});

        Robolectric.buildActivity(ImgCompressingActivity.class).setup();
        // The step runs on the image worker thread about 400 ms later.
        List<ImgCmpDbBean> records = null;
        for (int i = 0; i < 50 && (records == null || records.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            records = off(() -> ImgCmpRecDataBase.getInstance(RuntimeEnvironment.getApplication()).getImgCmpDao().getAll());
        }

        assertEquals(1, records.size());
        ImgCmpDbBean record = records.get(0);
        assertEquals(original.getPath(), record.orgPath);
        assertEquals(size, record.orgSize);
        assertFalse(original.exists());
        File backup = new File(record.copyPath);
        assertEquals(size, backup.length());
        File compressed = new File(record.curPath);
        assertEquals(original.getParent(), compressed.getParent());
        assertTrue(compressed.getName().endsWith(".jpg"));
        assertTrue(record.curSize > 0 && record.curSize < size);
        assertEquals(compressed.length(), record.curSize);
        // Re-encoded as JPEG at half the width and height.
        byte[] head = Arrays.copyOf(Files.readAllBytes(compressed.toPath()), 2);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        BufferedImage written = ImageIO.read(compressed);
        assertEquals(320, written.getWidth());
        assertEquals(240, written.getHeight());
    }

    /** Runs the work on a worker thread, as Room wants database calls off the main thread. */
    static <T> T off(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }
}
