/*
 * This screen resets the lock. It shows the stored security question, checks the typed answer with
 * LockCrypto.matchesStoredKey, and on a match opens the pattern or PIN chooser in reset mode. A
 * wrong answer only shakes the input field.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.lock.apps.LockCrypto;
import app.lock.settings.AppLockSettings;

public class AppLockResetPasswordActivity extends FCBaseActivity {
    public EditText answerInput;

    /**
     * Relies on answerInput being set by initViews. Lock type 1 opens ChooseLockPatternActivity,
     * and every other value opens ChooseLockPinActivity; both get "to_reset" set to true.
     */
    public final void verifyAnswer() {
        String input = this.answerInput.getText().toString();
        if (LockCrypto.matchesStoredKey(this, input)) {
            Intent intent;
            if (AppLockSettings.getLockType(this) == 1) {
                intent = new Intent(this, ChooseLockPatternActivity.class);
                intent.putExtra("to_reset", true);
            } else {
                intent = new Intent(this, ChooseLockPinActivity.class);
                intent.putExtra("to_reset", true);
            }
            startActivity(intent);
            // Finishing here means that Back from the chooser does not return to the answer
            // screen.
            finish();
            return;
        }
        // On a mismatch the field plays the shake animation, and the typed text is left in place.
        this.answerInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.th_shake));
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_reset_password);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    /**
     * Assigns answerInput before the confirm listener is attached, so verifyAnswer never sees a
     * null field.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.tv_question)).setText(AppLockSettings.getSecurityQuestion(this));
        this.answerInput = (EditText) findViewById(R.id.et_answer);
        findViewById(R.id.btn_confirm).setOnClickListener(new ConfirmClickListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_reset_password);
        initTitleBar();
        initViews();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            verifyAnswer();
        }
    }
}
