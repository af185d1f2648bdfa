package com.lorririx.boost.applock.ui.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The lock screen's ad slide: a second slide started before the first ends runs out without crashing the app. */
@RunWith(RobolectricTestRunner.class)
public class AdDragLayoutTest {

    @Test
    public void secondSlideOutlivesTheFirstSlidesDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDragLayout layout = new AdDragLayout(activity, null);
        activity.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();

        layout.startSlideAnimation();
        // Frame by frame: each frame moves the clock on, so idleFor would play the whole slide.
        long start = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() < start + 100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(layout.isFakeDragging());
        layout.startSlideAnimation();
        // The first slide ends the fake drag while the second still has frames to drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(layout.isFakeDragging());
    }
}
