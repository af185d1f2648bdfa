package com.lorririx.boost.phoneboost.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import app.boost.BoostTestSupport;

/** The phone boost screen stops the running apps it is handed while its scan animation plays, then shows their count. */
@RunWith(RobolectricTestRunner.class)
public class CleanMemoryActivityTest {
    @Test
    public void stopsTheRunningAppsItIsHanded() throws Exception {
        BoostTestSupport.register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanMemoryActivity.start(host, Arrays.asList(new RunningApp("com.example.chat"),
                new RunningApp("com.example.game")), true);
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ActivityManager activityManager =
                (ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE);
        for (int i = 0; i < 250 && shadowOf(activityManager).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // The scan animation shows while the apps are stopped; its end shows the count.
        LottieAnimationView scan = activity.findViewById(R.id.lottie_animation_scan);
        assertEquals(View.VISIBLE, scan.getVisibility());
        for (int i = 0; i < 250 && scan.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A shown window makes the animation's drawable visible; Robolectric does not, so the test does.
        scan.getDrawable().setVisible(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2 apps", activity.titleView.getText().toString());
    }
}
