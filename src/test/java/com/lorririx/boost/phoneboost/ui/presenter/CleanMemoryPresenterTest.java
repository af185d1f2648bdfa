package com.lorririx.boost.phoneboost.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.lorririx.boost.phoneboost.model.RunningApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.boost.BoostTestSupport;
import app.iap.view.PurchaseView;

/** Phone boost stops the background processes of the apps it is handed and reports them. */
@RunWith(RobolectricTestRunner.class)
public class CleanMemoryPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int cleanedApps = -1;

    @Before
    public void setUp() {
        BoostTestSupport.register();
    }

    @Test
    public void stopsTheGivenAppsAndRecordsTheClean() throws Exception {
        CleanMemoryPresenter presenter = new CleanMemoryPresenter();
        presenter.takeView(new BoostView());
        presenter.showRunningApps(Arrays.asList(new RunningApp("com.example.chat"),
                new RunningApp("com.example.game")));
        for (int i = 0; i < 250 && cleanedApps < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, cleanedApps);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        assertTrue(context.getSharedPreferences("phone_boost", Context.MODE_PRIVATE)
                .getLong("last_clean_memory_time", 0) > 0);
    }

    private class BoostView implements PurchaseView {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void updateProgress(long totalSize, int count) {
            cleanedApps = count;
        }
    }
}
