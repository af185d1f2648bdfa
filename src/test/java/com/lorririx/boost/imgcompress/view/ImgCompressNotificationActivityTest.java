package com.lorririx.boost.imgcompress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorririx.boost.application.MainApplication;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The image-compress prompt: three thumbnails, and "compress" opens the image compress screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImgCompressNotificationActivityTest {

    @Test
    public void promptOpensImageCompress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgCompressNotificationActivity.class);
        intent.putStringArrayListExtra("threeFilesPath", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")));
        ImgCompressNotificationActivity activity = Robolectric.buildActivity(ImgCompressNotificationActivity.class, intent).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_clean_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgCompressMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notification", started.getStringExtra("utm_source"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAtOnceWithoutThreePictures() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgCompressNotificationActivity.class);
        intent.putStringArrayListExtra("threeFilesPath", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        assertTrue(Robolectric.buildActivity(ImgCompressNotificationActivity.class, intent).create().get().isFinishing());
    }
}
