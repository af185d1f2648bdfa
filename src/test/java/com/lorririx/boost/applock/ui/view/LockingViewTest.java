package com.lorririx.boost.applock.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The locking screen's PIN pad: every entry of four digits or more is checked, the check key reports a wrong PIN; its views wear the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LockingViewTest {
    private final List<String> events = new ArrayList<>();

    /** Stands for the locking screen: accepts 1357 as the PIN. */
    private class Screen implements LockingView.LockingViewCallback {
        @Override
        public boolean shouldUnlockWithInput(LockingView locker, String input) {
            events.add("check " + input);
            return "1357".equals(input);
        }

        @Override
        public void onUnlocked(LockingView locker) {
            events.add("unlocked");
        }

        @Override
        public void onWrongPassword(LockingView locker, String password) {
            events.add("wrong " + password);
        }

        @Override
        public void onMenuAction(LockingView locker, int action) {
        }

        @Override
        public void onMenuChecked(LockingView locker, int action, boolean checked) {
        }

        @Override
        public void onBackgroundReady(LockingView locker, ImageView backgroundView) {
        }

        @Override
        public boolean isForgotPasswordAllowed(LockingView locker) {
            return false;
        }

        @Override
        public boolean checkPatternPassword(LockingView locker, String input) {
            return false;
        }

        @Override
        public void onForceStopViewReady(FakeForceStopDialogView dialogView) {
        }

        @Override
        public void onTitleViewsReady(LockingView locker, ImageView iconView, TextView nameView) {
        }

        @Override
        public void onDisguiseDismissed() {
        }
    }

    private static void press(LockingView view, String keys) {
        for (char key : keys.toCharArray()) {
            // Digits 1-9 fill the first three rows; 0 and the check key (c) share the last one.
            int index = key == '0' ? 10 : key == 'c' ? 11 : key - '1';
            ((ViewGroup) view.dialPadView.getChildAt(index / 3)).getChildAt(index % 3).performClick();
        }
    }

    @Test
    public void pinEntriesAreCheckedFromTheFourthDigitAndTheCheckKeyReportsAWrongPin() {
        LockingView view = new LockingView(RuntimeEnvironment.getApplication());
        view.setLockingViewCallback(new Screen());
        view.setLockType(2);

        press(view, "12345c1357");

        assertEquals(Arrays.asList("check 1234", "check 12345", "wrong 12345", "check 1357", "unlocked"), events);
    }

    @Test
    public void viewsTakeTheAppThemeWhereTheContextHasNone() {
        // Like the floating lock screen's service, the context carries only a platform theme.
        LockingView view = new LockingView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_DeviceDefault));
        TypedValue accent = new TypedValue();
        assertTrue(view.backgroundView.getContext().getTheme().resolveAttribute(R.attr.colorAccent, accent, true));
        assertEquals(0xFFFF9800, accent.data);
    }
}
