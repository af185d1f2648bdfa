/*
 * Asks for the app-lock PIN on a dial pad and closes itself once the typed digits match the stored
 * PIN. Dial pad key presses append digits to passwordEntry. Every change runs PinTextWatcher,
 * which checks the PIN once it has four or more digits and schedules a two-second clear through
 * the shared handler. The delete button removes one digit on tap and empties the entry on long
 * press. onCreate creates the handler before setupViews attaches the watcher, because the watcher
 * calls the handler on every edit.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.ui.view.style.PlaceholderStyle;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import java.util.ArrayList;

public class ConfirmLockPinActivity extends ConfirmLockActivity {
    /**
     * Created in onCreate; used only to post and cancel clearPinRunnable.
     */
    public Handler handler;
    public EditText passwordEntry;
    public ViewGroup fingerprintContainer;

    /**
     * A single listener instance, handed to the dial pad in setupViews.
     */
    public final DialPadView.OnDialPadListener dialPadListener = new DialPadListener();

    public class DialPadListener implements DialPadView.OnDialPadListener {

        @Override
        public void onKeyPressed(int keyCode) {
            // 256 is the code given to the checkmark key
            if (keyCode == 256) {
                clearPin();
            } else {
                // Digits are appended as the decimal keyCode, so "12" followed by key 3 gives
                // "123"; each setText runs PinTextWatcher again.
                passwordEntry.setText(String.format("%s%s", passwordEntry.getText().toString(), keyCode));
            }
        }
    }

    /**
     * Posted two seconds after an entry of four or more digits last changed; clearing the text
     * runs the watcher, which resets previousLength to 0.
     */
    public Runnable clearPinRunnable = new ClearPinRunnable();

    public class ClearPinRunnable implements Runnable {
        @Override
        public void run() {
            clearPin();
        }
    }

    public final void clearPin() {
        passwordEntry.setText("");
    }

    /**
     * Runs after every change to passwordEntry and decides whether the entry is compared against
     * the stored PIN.
     */
    public class PinTextWatcher implements TextWatcher {

        /**
         * Length from the previous qualifying edit; lets the watcher skip the comparison when the
         * entry has just shrunk.
         */
        public int previousLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit cancels a pending clear, so the two-second window restarts from the latest
            // keystroke.
            handler.removeCallbacks(clearPinRunnable);
            String pinActual = passwordEntry.getText().toString();
            // Entries shorter than four characters are never compared, and the tracked length is
            // reset.
            if (pinActual.length() < 4) {
                previousLength = 0;
                return;
            } else {
                // Clear the entry if it is left unconfirmed for two seconds
                handler.postDelayed(clearPinRunnable, 2000);
            }

            // A deletion skips the comparison; for example, going from 5 to 4 digits records 4 and
            // returns.
            if (pinActual.length() < previousLength) {
                previousLength = pinActual.length();
                return;
            }

            previousLength = pinActual.length();

            // On a match the pending clear is cancelled so it cannot fire after finishing, then
            // markPassLockForNextStop runs and the activity closes.
            if (isPinCorrect(pinActual)) {
                handler.removeCallbacks(clearPinRunnable);
                markPassLockForNextStop();
                finish();
            }
        }

    }

    public class DeleteDigitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String text = passwordEntry.getText().toString();
            // Skips the edit on an empty entry, where substring(0, -1) would throw.
            if (text.length() > 0) {
                passwordEntry.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    public class ClearPinLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            passwordEntry.setText("");
            // Returning true consumes the long press, so the tap handler does not also run.
            return true;
        }
    }

    public final boolean isPinCorrect(String pin) {
        // Compares the typed text with the PIN hash stored in AppLockSettings through LockCrypto.
        return LockCrypto.isDigestMatch(pin, AppLockSettings.getPinCodeHash(this));
    }

    @Override
    public View getFingerprintContainer() {
        // Returns the view found in setupViews; it is null before setupViews has run.
        return fingerprintContainer;
    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ForgotPasswordAction implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View v, TitleBar.ButtonItem base, int position) {
            startActivity(new Intent(ConfirmLockPinActivity.this, AppLockResetPasswordActivity.class));
        }
    }

    public final void setupTitleBar() {
        ArrayList<TitleBar.ButtonItem> rightButtonList = new ArrayList<>();
        // The forgot button, which opens the reset-password screen, is added only when a security
        // question exists.
        if (LockManager.getInstance(this).hasSecurityQuestion()) {
            rightButtonList.add(new TitleBar.ButtonItem(
                    new TitleBar.ButtonIcon(R.drawable.ic_title_button_forgot),
                    new TitleBar.ButtonText(R.string.forgot_confirm),
                    new ForgotPasswordAction()
            ));
        }
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigurator = titleBar.getConfigure();
        titleBarConfigurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock);
        titleBarConfigurator.setRightButtons(rightButtonList);
        titleBarConfigurator.setReserveMoreSlot(TitleBar.TitleMode.View, true);
        titleBarConfigurator.setDefaultLeftButton(new CancelClickListener());
        titleBarConfigurator.apply();
    }

    public final void setupViews() {
        passwordEntry = findViewById(R.id.passwordEntry);
        DialPadView dialPadView = findViewById(R.id.dialpad);
        // The bottom-left key is blank, and the bottom-right checkmark reports code 256, which
        // DialPadListener matches; the last argument comes from the random-keyboard setting.
        dialPadView.setup(PlaceholderStyle.create(this),
                DialPadView.KeyItem.blank(),
                DialPadView.KeyItem.ofIcon(R.drawable.ic_dialpad_checkmark,
                        true,
                        256),
                AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        dialPadView.setOnDialPadListener(dialPadListener);
        dialPadView.setTactileFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
        passwordEntry.addTextChangedListener(new PinTextWatcher());
        ImageButton btnRemove = findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(new DeleteDigitClickListener());
        btnRemove.setOnLongClickListener(new ClearPinLongClickListener());
        fingerprintContainer = findViewById(R.id.rl_fingerprint_container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_lock_pin);
        // Must exist before setupViews attaches PinTextWatcher, which posts to and cancels on it.
        handler = new Handler();
        setupTitleBar();
        setupViews();
    }

}
