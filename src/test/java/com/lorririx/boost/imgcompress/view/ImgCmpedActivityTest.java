package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.application.MainApplication;
import com.lorririx.boost.imgcompress.dao.ImgCmpRecDataBase;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The compressed pictures: one group per compression time with the bytes saved, and browsing them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgCmpedActivityTest {

    private static void record(ImgCmpDao dao, String name, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        ImgCmpDbBean bean = new ImgCmpDbBean();
        bean.orgPath = file.getPath() + ".orig";
        bean.orgSize = 3000;
        bean.curPath = file.getPath();
        bean.curSize = 1000;
        bean.cmpTime = "2024-05-01 10:00:00";
        bean.cmpTimeMs = time;
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            worker.submit(() -> dao.insert(bean)).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void listsCompressedPicturesAndBrowsesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImgCmpRecDataBase.INSTANCE = null;
        ImgCmpDao dao = ImgCmpRecDataBase.getInstance(context).getImgCmpDao();
        record(dao, "1.jpg", 2000);
        record(dao, "2.jpg", 1000);

        ImgCmpedActivity activity = Robolectric.buildActivity(ImgCmpedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // One expanded group: its header, then both pictures.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView saved = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title_desc);
        assertEquals(context.getString(R.string.home_app_img_compress_scan_desc, Formatter.formatFileSize(context, 4000)),
                saved.getText().toString());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", activity.browseFragment.titleView.getText().toString());
    }

    @Test
    public void deletesEveryChosenPicture() throws Exception {
        File first = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        File second = new File(first.getParent(), "b.jpg");
        first.getParentFile().mkdirs();
        first.createNewFile();
        second.createNewFile();

        ImgCmpedActivity activity = Robolectric.buildActivity(ImgCmpedActivity.class).setup().get();
        activity.deleteFiles(new String[]{first.getPath(), second.getPath()}, new long[]{1000, 1000});

        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
