package com.lorririx.boost.applock.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import app.lock.apps.LockCrypto;
import app.lock.settings.AppLockSettings;
import app.ui.view.style.PlaceholderStyle;

/**
 * Screen where a new PIN is typed on the dial pad, typed again to confirm, then saved. The
 * checkmark key ends each entry.
 */
public class ChooseLockPinActivity extends AppLockSecureBaseActivity {
    public static final int MIN_PIN_LENGTH = 4;
    /**
     * Key code of the checkmark key on the dial pad.
     */
    public static final int KEY_DONE = 256;

    public EditText passwordEntry;
    public TextView hintView;
    /**
     * The first entry, waiting for its confirmation; null while none is accepted.
     */
    public String firstPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lock_pin);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock)
                .setDefaultLeftButton(new BackClickListener())
                .apply();
        hintView = findViewById(R.id.tv_title);
        hintView.setText(R.string.hint_enter_pin);
        passwordEntry = findViewById(R.id.passwordEntry);
        findViewById(R.id.btn_remove).setOnClickListener(new DeleteDigitClickListener());
        DialPadView dialPadView = findViewById(R.id.dialpad);
        dialPadView.setup(PlaceholderStyle.create(this),
                DialPadView.KeyItem.blank(),
                DialPadView.KeyItem.ofIcon(R.drawable.ic_dialpad_checkmark, true, KEY_DONE),
                false);
        dialPadView.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
        dialPadView.setOnDialPadListener(new DialPadListener());
    }

    public final void onPinEntered(String pin) {
        passwordEntry.setText("");
        if (firstPin == null) {
            if (pin.length() < MIN_PIN_LENGTH) {
                hintView.setText(R.string.hint_pin_too_short);
                return;
            }
            firstPin = pin;
            hintView.setText(R.string.hint_enter_pin_again);
        } else if (firstPin.equals(pin)) {
            LockCrypto.setSecondaryLock(this, pin);
            finish();
        } else {
            // A mismatch starts over from the first entry.
            firstPin = null;
            hintView.setText(R.string.hint_pin_not_match);
        }
    }

    public class DialPadListener implements DialPadView.OnDialPadListener {
        @Override
        public void onKeyPressed(int keyCode) {
            if (keyCode == KEY_DONE) {
                onPinEntered(passwordEntry.getText().toString());
            } else {
                passwordEntry.append(String.valueOf(keyCode));
            }
        }
    }

    public class DeleteDigitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String text = passwordEntry.getText().toString();
            if (text.length() > 0) {
                passwordEntry.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
