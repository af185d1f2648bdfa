package com.lorririx.boost.shortcutboost.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boost.BoostTestSupport;
import app.boost.cleaner.phoneboost.WhiteListHelper;
import app.game.boost.view.BoostResultView;

/** One-tap boost stops the apps that may run, except those on the boost white list. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutBoostPresenterTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private int stoppedApps = -1;
    private boolean finishedWithoutBoost;

    @Before
    public void setUp() {
        BoostTestSupport.register();
        BoostTestSupport.install("com.example.game", 0);
        BoostTestSupport.install("com.example.whitelisted", 0);
        BoostTestSupport.run("com.example.game");
        BoostTestSupport.run("com.example.whitelisted");
        WhiteListHelper.add(context, "com.example.whitelisted");
    }

    private void boost() throws Exception {
        ShortcutBoostPresenter presenter = new ShortcutBoostPresenter();
        presenter.takeView(new ResultView());
        presenter.onBoostCancel();
        for (int i = 0; i < 250 && stoppedApps < 0 && !finishedWithoutBoost; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stopsTheRunningAppsThatAreNotWhiteListed() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        boost();

        assertEquals(1, stoppedApps);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void withoutThePermissionNothingIsStopped() throws Exception {
        shadowOf(context).denyPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        boost();

        assertTrue(finishedWithoutBoost);
        assertEquals(-1, stoppedApps);
    }

    private class ResultView implements BoostResultView {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void onBoostFinish() {
            finishedWithoutBoost = true;
        }

        @Override
        public void onBoostResult(boolean foundAny, long size, int count) {
            stoppedApps = count;
        }

        @Override
        public void onBoostStart() {
        }
    }
}
