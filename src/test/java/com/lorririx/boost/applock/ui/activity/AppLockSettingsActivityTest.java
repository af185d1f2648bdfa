package com.lorririx.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;

import app.core.AppContext;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;

/** Each toggle on the app lock settings screen stores the setting that the lock later reads. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsActivityTest {

    private static ThinkToggleItem find(View view, String title) {
        if (view instanceof ThinkToggleItem && title.equals(((ThinkToggleItem) view).titleView.getText().toString())) {
            return (ThinkToggleItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ThinkToggleItem found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickItem(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            while (!(view instanceof ThinkItem)) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickItem(((ViewGroup) view).getChildAt(i), title);
            }
        }
    }

    private static void toggle(AppLockSettingsActivity screen, int title) {
        find(screen.getWindow().getDecorView(), screen.getString(title)).toggleButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static AppLockSettingsActivity openSettings(Application app) {
        AppContext.init(app);
        LockManager.instance = null;
        LockSettingsManager.instance = null;
        LockCrypto.setSecondaryLock(app, "1357");
        AppLockSettings.setLockEnabled(app, true);
        AppLockSecureBaseActivity.markUnlocked();
        return Robolectric.buildActivity(AppLockSettingsActivity.class).setup().get();
    }

    @Test
    public void changePasswordOpensTheSetupOfTheChosenLockType() {
        AppLockSettingsActivity screen = openSettings(RuntimeEnvironment.getApplication());

        clickItem(screen.getWindow().getDecorView(), screen.getString(R.string.item_text_change_password));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_pattern).performClick();

        assertEquals(ChooseLockPatternActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void togglesAreStoredWhereTheLockReadsThem() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockSettingsActivity screen = openSettings(app);
        boolean delay = AppLockSettings.isDelayLockEnabled(app);
        boolean hint = AppLockSettings.isLockNewAppsHintEnabled(app);
        boolean random = AppLockSettings.isRandomPasswordKeyboardEnabled(app);

        toggle(screen, R.string.enable);
        toggle(screen, R.string.item_text_delay_lock);
        toggle(screen, R.string.item_text_lock_new_app_tip);
        toggle(screen, R.string.item_text_random_password_keyboard);

        assertFalse(AppLockSettings.isLockEnabled(app));
        assertTrue(delay != AppLockSettings.isDelayLockEnabled(app));
        assertTrue(hint != AppLockSettings.isLockNewAppsHintEnabled(app));
        assertTrue(random != AppLockSettings.isRandomPasswordKeyboardEnabled(app));
    }
}
