package com.lorririx.boost.applock.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.AppContext;
import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;

/** A PIN typed twice on the choose screen is stored; the confirm screen refuses a wrong PIN and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLockPinActivityTest {

    private static void type(com.welvelix.common.ui.view.dialpad.DialPadView.OnDialPadListener pad, String keys) {
        for (char key : keys.toCharArray()) {
            pad.onKeyPressed(key == 'c' ? ChooseLockPinActivity.KEY_DONE : key - '0');
        }
    }

    @Test
    public void chosenPinIsStoredAndOnlyThatPinUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LockManager.instance = null;
        LockSettingsManager.instance = null;
        ChooseLockPinActivity choose = Robolectric.buildActivity(ChooseLockPinActivity.class).setup().get();
        type(choose.new DialPadListener(), "1357c");
        assertEquals(choose.getString(com.superstorm.cleanmaster.R.string.hint_enter_pin_again), choose.hintView.getText().toString());
        type(choose.new DialPadListener(), "1357c");
        assertTrue(choose.isFinishing());
        assertEquals(2, AppLockSettings.getLockType(app));

        Activity host = Robolectric.setupActivity(Activity.class);
        LockManager.startConfirmLockDefault(host, 1, null, false);
        ConfirmLockPinActivity confirm = Robolectric.buildActivity(ConfirmLockPinActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        type(confirm.dialPadListener, "2468");
        assertFalse(confirm.isFinishing());
        // An entry left unconfirmed is cleared after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", confirm.passwordEntry.getText().toString());

        type(confirm.dialPadListener, "1357");
        assertTrue(confirm.isFinishing());
        assertEquals(AppLockMainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
