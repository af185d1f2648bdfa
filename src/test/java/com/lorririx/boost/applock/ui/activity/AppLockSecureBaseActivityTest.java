package com.lorririx.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.core.AppContext;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.lock.settings.LockSettingsManager;

/** The app lock's own screens ask for the PIN again after the user left them, not when moving between them. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSecureBaseActivityTest {

    @Test
    public void leavingTheScreensRelocksButOpeningAnotherOfThemDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LockManager.instance = null;
        LockSettingsManager.instance = null;
        LockCrypto.setSecondaryLock(app, "1357");
        AppLockSecureBaseActivity.markUnlocked();
        ActivityController<AppLockSettingsActivity> settings = Robolectric.buildActivity(AppLockSettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Another app lock screen starts before this one stops.
        Robolectric.buildActivity(ChooseLockPinActivity.class).setup();
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.restart().start();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());

        // The user spends a while on the screen, then goes home and comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settings.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.restart().start();
        Intent confirm = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ConfirmLockPinActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(4, confirm.getIntExtra("purpose", 0));
    }
}
