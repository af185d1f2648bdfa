package com.lorririx.boost.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superstorm.cleanmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executor;

import app.antivirus.db.AntivirusDatabase;
import app.antivirus.store.AntivirusPrefs;
import app.antivirus.store.InstalledAppScanner;
import app.core.TaskExecutor;
import app.model.AppEntry;

/** The antivirus settings and ignore list screens, on the stores they change. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScreensTest {
    private Executor executor;

    @Before
    public void setUp() {
        // Process-wide singletons; each test has its own app data folder.
        InstalledAppScanner.instance = null;
        AntivirusDatabase.instance = null;
        // Background tasks run at once, their results arrive when the main looper idles.
        executor = TaskExecutor.executor;
        TaskExecutor.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        TaskExecutor.executor = executor;
    }

    private static View layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void ignoreListShowsIgnoredAppsAndRemovesThem() {
        InstalledAppScanner scanner = InstalledAppScanner.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(scanner.addIgnoredApp(new AppEntry("com.example.ignored")));
        // One row per package.
        assertFalse(scanner.addIgnoredApp(new AppEntry("com.example.ignored")));

        AntivirusIgnoreListMainActivity activity = Robolectric.buildActivity(AntivirusIgnoreListMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.d_res_0x7f09032e);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());

        layOut(list).findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.v_header).getVisibility());
        assertTrue(scanner.getIgnoredApps().isEmpty());
    }

    @Test
    public void realtimeProtectionToggleTurnsTheMonitorOff() {
        AntivirusSettingsActivity activity = Robolectric.buildActivity(AntivirusSettingsActivity.class).setup().get();
        assertTrue(AntivirusPrefs.isRealtimeMonitorEnabled(activity));

        activity.findViewById(R.id.f_res_0x7f0903c1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AntivirusPrefs.isRealtimeMonitorEnabled(activity));
    }
}
