/*
 * Runs a fingerprint identify round on behalf of a static FingerprintCallback and relays success,
 * error and failure through FingerprintListenerBridge. Each onCreate or onNewIntent hands the lock
 * state store a new bridge and records this activity as currentInstance if no live one is held.
 * Before Android P the activity finishes itself 100 ms after starting. From P onward it stays
 * until it is touched or clearFingerprint finishes it. clearFingerprint clears the store state and
 * both static fields, so a caller must call setCallback again before the next round.
 */
package com.lorririx.boost.applock.business.lockingscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;

import app.lock.apps.LockStateStore;
import app.core.ThLogger;
import app.fingerprint.FingerprintListener;

public class FingerprintActivity extends FCBaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(FingerprintActivity.class);

    public interface FingerprintCallback {
        void onSuccess();

        void onError(int errorCode);

        void onFailed();
    }

    /**
     * Both fields are static and shared by every instance. The bridge reads callback only when a
     * result arrives, so results that come after clearFingerprint are dropped.
     */
    public static FingerprintCallback callback;
    public static FingerprintActivity currentInstance;

    public static void setCallback(FingerprintCallback callback) {
        FingerprintActivity.callback = callback;
    }

    public static void clearFingerprint(Context context) {
        LOG.trace("==> clearFingerprint");

        LockStateStore.getInstance(context).clearState();

        // Only P and later finish the instance here, because older versions already finish
        // themselves after 100 ms.
        if (!isBeforeAndroidP() && currentInstance != null) {
            currentInstance.finish();
        }

        currentInstance = null;
        callback = null;
    }

    public static boolean isBeforeAndroidP() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.trace("====> onCreate");

        startIdentify();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LOG.trace("====> onNewIntent");

        startIdentify();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch closes the activity.
        finish();

        return super.onTouchEvent(event);
    }

    public final void startIdentify() {
        LOG.trace("====> startIdentify");

        LockStateStore.getInstance(this).applyPolicy(
                new FingerprintListenerBridge(this)
        );
        // A live instance that is not finishing is kept as currentInstance, even when another one
        // starts identifying.
        if (currentInstance == null || currentInstance.isFinishing()) {
            currentInstance = this;
        }

        if (isBeforeAndroidP()) {

            // Auto finish this activity
            new Handler().postDelayed(
                    new DelayedFinishTask(),
                    100L
            );
        }
    }

    public class DelayedFinishTask implements Runnable {

        @Override
        public void run() {
            finish();
        }
    }

    public class FingerprintListenerBridge implements FingerprintListener {

        /**
         * The argument is unused; the bridge reaches the static callback directly.
         */
        public FingerprintListenerBridge(FingerprintActivity activity) {

        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(int errorCode) {
            if (callback != null) {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onFailed() {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    @Override
    public void finish() {
        LOG.trace("==> finish");

        // Any exception thrown while finishing is logged and reported to Crashlytics instead of
        // propagating.
        try {
            overridePendingTransition(0, 0);
            super.finish();
        } catch (Exception e) {
            LOG.error(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
