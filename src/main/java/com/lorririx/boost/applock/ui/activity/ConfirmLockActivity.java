package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.applock.business.lockingscreen.FingerprintActivity;

import app.core.ThLogger;
import app.fingerprint.FingerprintListener;
import app.lock.apps.LockManager;
import app.lock.apps.LockStateStore;
import app.lock.settings.AppLockSettings;

/**
 * Base of the screens that ask for the app-lock password before an action goes ahead. The
 * "purpose" extra names the action: 1 opens the app-lock main screen, 3 stops locking the package
 * given as "data", 4 only returns to the screen that asked.
 */
public abstract class ConfirmLockActivity extends AppLockSecureBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(ConfirmLockActivity.class);

    public int purpose;
    public String data;
    public boolean fingerprintStarted = false;

    /**
     * The view shown while fingerprint unlock is offered, or null when the screen has none.
     */
    public abstract View getFingerprintContainer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen is the lock itself, so leaving it never asks for the password again.
        disableLock = true;
        purpose = getIntent().getIntExtra("purpose", 0);
        data = getIntent().getStringExtra("data");
        // The locking screen's own fingerprint request is ended so this screen can take the sensor.
        if (getIntent().getBooleanExtra("stop_fingerprint", false)) {
            FingerprintActivity.clearFingerprint(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View container = getFingerprintContainer();
        boolean offered = AppLockSettings.isFingerprintUnlockEnabled(this)
                && LockStateStore.getInstance(this).isFullyEnabled();
        if (container != null) {
            container.setVisibility(offered ? View.VISIBLE : View.GONE);
        }
        if (offered) {
            fingerprintStarted = true;
            LockStateStore.getInstance(this).applyPolicy(new FingerprintUnlockListener());
        }
    }

    @Override
    public void onPause() {
        if (fingerprintStarted) {
            fingerprintStarted = false;
            LockStateStore.getInstance(this).clearState();
        }
        super.onPause();
    }

    /**
     * A screen that confirmed the password has called markPassLockForNextStop before finishing;
     * only then does the purpose's action run.
     */
    @Override
    public void finish() {
        if (passLockForNextStop) {
            onConfirmed();
        }
        super.finish();
    }

    public final void onConfirmed() {
        markUnlocked();
        if (purpose == 1) {
            startActivity(new Intent(this, AppLockMainActivity.class));
        } else if (purpose == 3 && data != null) {
            LockManager.getInstance(this).unlockApp(data);
        }
    }

    public class FingerprintUnlockListener implements FingerprintListener {
        @Override
        public void onSuccess() {
            markPassLockForNextStop();
            finish();
        }

        @Override
        public void onError(int status) {
            LOG.trace("Fingerprint error, status: " + status);
        }

        @Override
        public void onFailed() {
            LOG.trace("Fingerprint not recognized");
        }
    }
}
