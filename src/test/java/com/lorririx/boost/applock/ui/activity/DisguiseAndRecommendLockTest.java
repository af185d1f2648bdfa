package com.lorririx.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import com.superstorm.cleanmaster.R;

import app.applock.model.AppInfo;
import app.core.AppContext;
import app.junk.dialog.JunkDialogLauncher;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.lock.db.LockDatabaseHelper;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;

/** The disguise screen disguises the locked apps and can be switched off; the suggestion dialog locks its app. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseAndRecommendLockTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LockManager.instance = null;
        LockSettingsManager.instance = null;
        LockDatabaseHelper.instance = null;
    }

    @Test
    public void firstOpenDisguisesEveryLockedAppAndTheSwitchTurnsDisguiseOff() throws Exception {
        LockManager.getInstance(app).addLockedApps(Arrays.asList("com.whatsapp", "org.telegram.messenger"));
        LockCrypto.setSecondaryLock(app, "1357");
        AppLockSecureBaseActivity.markUnlocked();
        DisguiseLockActivity screen = Robolectric.buildActivity(DisguiseLockActivity.class).setup().get();
        for (int i = 0; i < 50 && !AppLockSettings.isDisguiseEnabled(app); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.enableToggle.isChecked());
        for (AppInfo locked : LockManager.getInstance(app).getLockedAppDetails()) {
            assertTrue(locked.packageName, locked.system);
        }
        screen.enableToggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(AppLockSettings.isDisguiseEnabled(app));
        assertEquals(screen.getString(R.string.disabled), ((android.widget.TextView) screen.findViewById(R.id.tv_switch)).getText().toString());
    }

    @Test
    public void suggestionDialogLocksTheSuggestedApp() {
        JunkDialogLauncher.startRecommendToLockDialog(app, "WhatsApp", "com.whatsapp");
        RecommendToLockDialogActivity host = Robolectric.buildActivity(RecommendToLockDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("RecommendToLockDialogFragment");

        dialog.getDialog().findViewById(R.id.btn_positive).performClick();

        assertEquals(Collections.singletonList("com.whatsapp"), LockManager.getInstance(app).getLockedPackages());
        assertTrue(host.isFinishing());
    }
}
