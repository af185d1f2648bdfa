/*
 * Lazily created singleton that wraps a FingerprintAuthenticator built from the application
 * context and passes calls through to it. applyPolicy starts authentication with a listener, and
 * clearState cancels it. isFullyEnabled is true only when fingerprints are enrolled and hardware
 * is detected.
 */
package app.lock.apps;

import android.annotation.SuppressLint;
import android.content.Context;

import app.fingerprint.FingerprintAuthenticator;
import app.fingerprint.FingerprintFactory;
import app.fingerprint.FingerprintListener;

public class LockStateStore {
    public FingerprintAuthenticator prefs;
    public Context appContext;

    @SuppressLint("StaticFieldLeak")
    public static volatile LockStateStore instance;

    public static LockStateStore getInstance(Context context) {
        if (instance == null) {
            synchronized (LockStateStore.class) {
                if (instance == null) {
                    instance = new LockStateStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Both fields come from the application context, so the static instance holds no Activity.
     */
    public LockStateStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = FingerprintFactory.createAuthenticator(context.getApplicationContext());
    }

    public void clearState() {
        prefs.cancelAuthentication();
    }

    public void applyPolicy(FingerprintListener listener) {
        prefs.authenticate(appContext, listener);
    }

    public boolean isLockActive() {
        return prefs.hasEnrolledFingerprints(appContext);
    }

    public boolean isLockSupported() {
        return prefs.isHardwareDetected(appContext);
    }

    public boolean isFullyEnabled() {
        // Enrollment is checked first, so hardware detection is queried only when enrollment
        // reports true.
        return isLockActive() && isLockSupported();
    }

}
