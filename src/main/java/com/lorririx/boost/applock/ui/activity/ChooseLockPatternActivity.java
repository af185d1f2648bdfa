package com.lorririx.boost.applock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorririx.boost.applock.ui.view.PatternLockViewFixed;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import app.applock.ui.feedback.PatternDotListener;
import app.lock.apps.LockCrypto;

/**
 * Screen where a new unlock pattern is drawn, drawn again to confirm, then saved.
 */
public class ChooseLockPatternActivity extends AppLockSecureBaseActivity {
    public static final int MIN_DOT_COUNT = 4;

    public PatternLockViewFixed patternLockView;
    public TextView hintView;
    /**
     * The first drawing, waiting for its confirmation; null while none is accepted.
     */
    public String firstPattern;
    public final Runnable clearPatternRunnable = new ClearPatternRunnable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pattern);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock)
                .setDefaultLeftButton(new BackClickListener())
                .apply();
        hintView = findViewById(R.id.tv_title);
        hintView.setText(R.string.hint_draw_unlock_pattern);
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.addPatternLockListener(new PatternListener());
    }

    /**
     * Stores the confirmed pattern as the app lock's pattern and closes the screen.
     */
    public void saveLockPattern(String pattern) {
        LockCrypto.setPrimaryLock(this, pattern);
        finish();
    }

    public final void showWrong(int hintRes) {
        hintView.setText(hintRes);
        patternLockView.setViewMode(2);
        patternLockView.postDelayed(clearPatternRunnable, 1000);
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
            String pattern = PatternLockViewFixed.patternToString(patternLockView, dots);
            if (firstPattern == null) {
                if (dots.size() < MIN_DOT_COUNT) {
                    showWrong(R.string.hint_pattern_too_short);
                    return;
                }
                firstPattern = pattern;
                hintView.setText(R.string.hint_draw_pattern_again);
                patternLockView.clearPattern();
            } else if (firstPattern.equals(pattern)) {
                saveLockPattern(pattern);
            } else {
                // A mismatch starts over from the first drawing.
                firstPattern = null;
                showWrong(R.string.hint_pattern_not_match);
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

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
