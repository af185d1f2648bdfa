package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.othermodel.Bean;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import app.permission.util.CompressManagerTest;
import app.permission.util.CompressStatsStorage;
import app.permission.util.SpUtils;
import app.storage.FakeMediaStore;

/** Picking: the screen lists my images and screenshots, selects the screenshots and estimates the saving; an image deleted in the browser leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgCompressMainActivityTest {

    private static File picture(FakeMediaStore media, String path, long addedSeconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(addedSeconds);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ImageIO.write(image, "png", file);
        file.setLastModified(addedSeconds * 1000);
        media.add(file, "image/png", 400, 400);
        return file;
    }

    /** Grants all-files access, opens the screen and waits until its scan has listed the pictures. */
    private static ImgCompressMainActivity openWithAllFilesAccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("external");
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        CompressStatsStorage.getInstance().updateDataProvider(null);

        ImgCompressMainActivity activity = Robolectric.buildActivity(ImgCompressMainActivity.class).setup().get();
        TextView compress = activity.findViewById(R.id.tv_compress);
        for (int i = 0; i < 100 && !compress.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void listsPicturesAndEstimatesTheSaving() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = Robolectric.setupContentProvider(CompressManagerTest.PictureMediaStore.class, MediaStore.AUTHORITY);
        picture(media, "DCIM/Camera/a.png", 1000);
        File shot = picture(media, "Pictures/Screenshots/b.png", 2000);
        ImgCompressMainActivity activity = openWithAllFilesAccess();
        TextView compress = activity.findViewById(R.id.tv_compress);

        // The preview row, the collapsed "my images" header, then the screenshots, all selected.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.img_compress_main_cmp_dis_btn) + "(save "
                + Formatter.formatFileSize(context, shot.length() * 7 / 10) + ")", compress.getText().toString());
        int percent = (Integer) SpUtils.getParam("img_compress_cost_down_percent", 0);
        assertTrue(percent > 0 && percent < 100);
    }

    @Test
    public void imageDeletedInTheBrowserLeavesTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore media = Robolectric.setupContentProvider(CompressManagerTest.PictureMediaStore.class, MediaStore.AUTHORITY);
        File first = picture(media, "Pictures/Screenshots/a.png", 1000);
        picture(media, "Pictures/Screenshots/b.png", 2000);
        // No camera images, so the "my images" group is empty from the start.
        ImgCompressMainActivity activity = openWithAllFilesAccess();
        ArrayList<Bean> rows = activity.pickerFragment.adapter.dataList;
        assertEquals(4, rows.size());
        Bean deleted = null;
        for (Bean row : rows) {
            if (row.key == 2 && ((Bean.ImageBean) row.payload).path.equals(first.getPath())) {
                deleted = row;
            }
        }
        ArrayList<Bean> expected = new ArrayList<>(rows);
        assertTrue(expected.remove(deleted));

        // Tapping an image opens the browser and listens for its deletes; the browser reports one.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        int position = rows.indexOf(deleted) + 1; // position 0 is the preview row
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent("action.operation.show.delete").putExtra("key.data", first.getPath()));

        // Only the deleted image's row goes; the empty group keeps its header.
        assertEquals(expected, rows);
    }

    @Test
    public void reloadWithoutSampleDropsAMissingScreenshotFromTheSelection() throws Exception {
        FakeMediaStore media = Robolectric.setupContentProvider(CompressManagerTest.PictureMediaStore.class, MediaStore.AUTHORITY);
        picture(media, "Pictures/Screenshots/a.png", 1000);
        picture(media, "Pictures/Screenshots/b.png", 2000);
        ImgCompressMainActivity activity = openWithAllFilesAccess();

        // The first listed screenshot, which is also the stored sample, is gone when a scan
        // reports no sample path.
        ImgPickerFragment picker = activity.pickerFragment;
        Bean.ScanProgress before = null;
        String gone = null;
        for (Bean row : picker.adapter.dataList) {
            if (row.key == 1) {
                before = (Bean.ScanProgress) row.payload;
            } else if (row.key == 2 && gone == null) {
                gone = ((Bean.ImageBean) row.payload).path;
            }
        }
        assertTrue(new File(gone).delete());
        picker.originalPath = gone;
        picker.onPathSelected("");
        Bean.ScanProgress screenshots = before;
        for (int i = 0; i < 100 && screenshots == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            for (Bean row : picker.adapter.dataList) {
                if (row.key == 1 && ((Bean.ScanProgress) row.payload).total == 1) {
                    screenshots = (Bean.ScanProgress) row.payload;
                }
            }
        }
        // The one screenshot left is listed and selected, so the group is complete.
        assertEquals(1, screenshots.target);
        assertTrue(screenshots.isComplete());
    }
}
