package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorririx.boost.application.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.foreground.ForegroundState;

/** The app counts as in the foreground while an activity stays resumed, and not after it pauses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ActivityLifecycleDispatcherTest {

    @Test
    public void resumedActivityKeepsTheAppInTheForeground() {
        // The application's onCreate registers the dispatchers that feed the foreground tracker.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ForegroundState.isForeground());

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ForegroundState.isForeground());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ForegroundState.isForeground());
    }
}
