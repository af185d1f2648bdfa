/*
 * This base class asks for the lock again after the app leaves the foreground. The static
 * lastStartTime and unlocked fields are shared by every subclass instance, while needToLock
 * belongs to each instance and survives state restore. onStop posts a check 500 ms later: if no
 * lock screen has started within 1500 ms of that check, the instance sets needToLock and clears
 * unlocked. Its next onStart then opens the confirm-lock screen. The "disable_lock" intent extra
 * turns all of this off.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;

import app.lock.apps.LockManager;
import app.core.ThLogger;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public abstract class AppLockSecureBaseActivity<P extends MvpPresenter> extends FCBaseActivity<P> {
    public static ThLogger logger = ThLogger.forClass(AppLockSecureBaseActivity.class);
    /**
     * Updated by every subclass onStart. It is compared with the clock in LockTimeoutRunnable to
     * tell a switch between lock screens from leaving the app.
     */
    public static long lastStartTime = 0;
    /**
     * A single flag shared by all lock screens. markUnlocked sets it, and a timeout clears it.
     */
    public static boolean unlocked = false;
    public boolean needToLock = false;
    public boolean passLockForNextStop = false;
    public boolean disableLock = false;

    public class LockTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            if (!AppLockSecureBaseActivity.this.isFinishing()) {
                long interval = SystemClock.elapsedRealtime() - AppLockSecureBaseActivity.lastStartTime;
                // No activity of this screen started shortly after the stop, so the app left the foreground
                if (Math.abs(interval) > 1500) {
                    logger.trace("Go to home or covered by Other app, set to lock. Interval: " + interval);
                    AppLockSecureBaseActivity.this.needToLock = true;
                    AppLockSecureBaseActivity.unlocked = false;
                }
            }
        }
    }

    public static void markUnlocked() {
        unlocked = true;
    }

    public void markPassLockForNextStop() {
        this.passLockForNextStop = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.disableLock = intent.getBooleanExtra("disable_lock", false);
        }
        // The saved flag is read only for a recreated instance with locking enabled; otherwise
        // needToLock keeps its default of false.
        if (savedInstanceState != null && !this.disableLock) {
            // Restore the saved lock state
            this.needToLock = savedInstanceState.getBoolean("NEED_TO_LOCK", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!this.disableLock) {
            outState.putBoolean("NEED_TO_LOCK", this.needToLock);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.disableLock) {
            lastStartTime = SystemClock.elapsedRealtime();
            logger.trace("onStart, class: " + getClass());
            // Asks for the lock only while nothing has marked the app unlocked and this instance
            // was flagged by a timeout.
            if (!unlocked && this.needToLock) {
                LockManager.startConfirmLock(this, 4, null, false, false, false);
            }
            // Once unlocked is true, the pending flag is cleared, so later starts do not ask again
            // until another timeout sets it.
            if (unlocked && this.needToLock) {
                this.needToLock = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!this.disableLock) {
            logger.trace("onStop, class: " + getClass());
            // A finishing activity never schedules a lock check.
            if (isFinishing()) {
                return;
            }
            // The pass flag is consumed by exactly one stop, so a later stop schedules the check
            // as usual.
            if (this.passLockForNextStop) {
                this.passLockForNextStop = false;
                logger.trace("mPassLockForNextStop is true, don't lock");
                return;
            }
            // The delayed check is not cancelled anywhere, but LockTimeoutRunnable does nothing if
            // this activity is finishing by the time it runs.
            new Handler().postDelayed(new LockTimeoutRunnable(), 500);
        }
    }
}
