package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.applock.ui.view.PatternLockViewFixed;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.applock.ui.feedback.PatternDotListener;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;

/**
 * Unlock screen that takes the pattern; a finished pattern is checked against the stored pattern
 * hash.
 */
public class ConfirmLockPatternActivity extends ConfirmLockActivity {
    public PatternLockViewFixed patternLockView;
    public View fingerprintContainer;
    public final Runnable clearPatternRunnable = new ClearPatternRunnable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_pattern);

        ArrayList<TitleBar.ButtonItem> rightButtons = new ArrayList<>();
        if (LockManager.getInstance(this).hasSecurityQuestion()) {
            rightButtons.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_title_button_forgot),
                    new TitleBar.ButtonText(R.string.forgot_confirm), new ForgotPasswordAction()));
        }
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock)
                .setRightButtons(rightButtons)
                .setDefaultLeftButton(new CancelClickListener())
                .apply();

        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.setInStealthMode(AppLockSettings.isHidePatternPathEnabled(this));
        patternLockView.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
        patternLockView.addPatternLockListener(new PatternListener());
        fingerprintContainer = findViewById(R.id.rl_fingerprint_container);
    }

    @Override
    public View getFingerprintContainer() {
        return fingerprintContainer;
    }

    public final boolean isPatternCorrect(String pattern) {
        return LockCrypto.isDigestMatch(pattern, AppLockSettings.getPatternCodeHash(this));
    }

    public class PatternListener implements PatternDotListener {
        @Override
        public void onPatternStart() {
            patternLockView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternComplete(List<PatternLockViewFixed.Dot> dots) {
            if (isPatternCorrect(PatternLockViewFixed.patternToString(patternLockView, dots))) {
                markPassLockForNextStop();
                finish();
            } else {
                // A wrong pattern stays on screen in red for a second.
                patternLockView.setViewMode(2);
                patternLockView.postDelayed(clearPatternRunnable, 1000);
            }
        }

        @Override
        public void onPatternProgress(List<PatternLockViewFixed.Dot> dots) {
        }
    }

    public class ClearPatternRunnable implements Runnable {
        @Override
        public void run() {
            patternLockView.clearPattern();
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ForgotPasswordAction implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View v, TitleBar.ButtonItem buttonItem, int position) {
            startActivity(new Intent(ConfirmLockPatternActivity.this, AppLockResetPasswordActivity.class));
        }
    }
}
