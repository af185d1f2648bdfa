package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.Bean;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;
import com.superstorm.cleanmaster.R;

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
import java.time.Duration;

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
        record(original, compressed, backup, 16);
        activity = Robolectric.buildActivity(ImgRestoreActivity.class).setup().get();
    }

    @Test
    public void restoreMovesTheBackupBackAndDropsTheCompressedCopy() throws Exception {
        send(false);

        assertEquals("original picture", new String(Files.readAllBytes(original.toPath()), "UTF-8"));
        assertFalse(backup.exists());
        assertFalse(compressed.exists());
        assertTrue(ImgCompressingActivityTest.off(dao::getAll).isEmpty());
    }

    @Test
    public void deleteDropsOnlyTheBackup() throws Exception {
        send(true);

        assertFalse(backup.exists());
        assertTrue(compressed.exists());
        assertFalse(original.exists());
        assertTrue(ImgCompressingActivityTest.off(dao::getAll).isEmpty());
    }

    @Test
    public void restoringOneOfTwoKeepsTheOtherListed() throws Exception {
        File original2 = new File(original.getParentFile(), "photo2.jpg");
        File compressed2 = write(new File(original.getParentFile(), "1700000000001.jpg"), "small too");
        File backup2 = write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo2.jpg_backup"), "second picture");
        record(original2, compressed2, backup2, 14);
        // The screen loads its backups a second after it opens: one group, a title and two pictures.
        ImgRestoreFragment fragment = activity.locatorFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && fragment.adapter.getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, fragment.adapter.getItemCount());

        RecyclerView list = fragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            Bean row = fragment.adapter.dataList.get(i);
            if (row.key == 2 && backup.getPath().equals(((Bean.ImageBean) row.payload).path)) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.check_box).performClick();
            }
        }
        assertTrue(fragment.restoreButton.isEnabled());
        fragment.restoreButton.performClick();
        for (int i = 0; i < 100 && backup.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("original picture", new String(Files.readAllBytes(original.toPath()), "UTF-8"));
        assertTrue(backup2.exists());
        // The other backup stays listed, and the empty state stays hidden.
        assertEquals(View.GONE, fragment.noImageView.getVisibility());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(2, fragment.adapter.getItemCount());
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

    /** Stores the backup record of a compressed picture, as the compress screen does. */
    private void record(File original, File compressed, File backup, long orgSize) throws Exception {
        ImgCmpDbBean record = new ImgCmpDbBean();
        record.orgPath = original.getPath();
        record.curPath = compressed.getPath();
        record.copyPath = backup.getPath();
        record.orgSize = orgSize;
        record.copyTimeMs = System.currentTimeMillis();
        ImgCompressingActivityTest.off(() -> {
            dao.insert(record);
            return null;
        });
    }
}
