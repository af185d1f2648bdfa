/*
 * Holds one application context and offers setters that write a lock setting through
 * AppLockSettings. Only when that write reports success does a setter call
 * ConfigChangeController.sendConfigChanged with an integer code. A failed write returns false and
 * sends nothing, so no notification goes out for a value that was not stored. This class has no
 * getters; reads go straight to AppLockSettings.
 */
package app.lock.settings;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorririx.boost.applock.config.ConfigChangeController;

public class LockSettingsManager {
    /**
     * The lint suppression is needed because a static field holds an object that keeps a Context.
     * The constructor stores the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile LockSettingsManager instance;

    public Context appContext;

    public LockSettingsManager(Context appContext) {
        // Converting to the application context means that an activity passed in is not held by
        // the singleton.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Get instance of LockSettingsManager, singleton.
     *
     * @param appContext application context
     */
    public static LockSettingsManager getInstance(Context appContext) {
        // Uses double-checked locking on the volatile field. Only the first call creates the
        // instance, and the context passed in later calls is never used.
        if (instance == null) {
            synchronized (LockSettingsManager.class) {
                if (instance == null) {
                    instance = new LockSettingsManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Set how many times user can wrongly enter password or pattern if set
     *
     * @param times how many times that allows the user to try
     */
    public boolean setWrongPasswordEntries(int times) {
        // Any int is passed through with no range check, so 0 or a negative value is stored too.
        boolean result = AppLockSettings.setWrongPasswordEntriesCount(appContext, times);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 12);
        }
        return result;
    }

    /**
     * Turn on or off is vibration feedback enabled.
     */
    public boolean setVibrationFeedback(boolean enabled) {
        boolean result = AppLockSettings.setVibrationFeedbackEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 15);
        }
        return result;
    }

    public boolean saveSecurityQuestionAndAnswer(String question, String answer) {
        boolean ok = AppLockSettings.setSecurityQuestion(appContext, question);
        // &= does not short-circuit, so the answer is written even when writing the question
        // failed. For example, question true and answer false gives ok false and no notification,
        // even though the question is already stored.
        ok &= AppLockSettings.setEncryptedSecurityAnswer(appContext, answer);
        if (ok) {
            ConfigChangeController.sendConfigChanged(appContext, 11);
        }
        return ok;
    }

    /**
     * Turn on or off is random keyboard for password.
     */
    public boolean setRandomPasswordKeyboard(boolean enabled) {
        boolean result = AppLockSettings.setRandomPasswordKeyboardEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 10);
        }
        return result;
    }

    public boolean setPinCodeHash(String hash) {
        // The string is stored as given; this method does no hashing, so the caller must pass the
        // value it wants stored.
        boolean result = AppLockSettings.setPinCodeHash(appContext, hash);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 3);
        }
        return result;
    }

    public boolean setPatternCodeHash(String hash) {
        boolean result = AppLockSettings.setPatternCodeHash(appContext, hash);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 2);
        }
        return result;
    }

    public boolean setLockType(int type) {
        // The type value is stored without checks; readers fall back to 1 only when nothing has
        // been stored.
        boolean result = AppLockSettings.setLockType(appContext, type);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 1);
        }

        return result;
    }

    /**
     * Turn on or off is hide pattern path.
     *
     * {@link #setVibrationFeedback(boolean)}
     */
    public boolean setHidePatternPath(boolean enabled) {
        boolean result = AppLockSettings.setHidePatternPathEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 9);
        }
        return result;
    }

    /**
     * Enable fingerprint unlock feature.
     *
     * {@link #setVibrationFeedback(boolean)}
     */
    public boolean setFingerprintUnlock(boolean enabled) {
        boolean result = AppLockSettings.setFingerprintUnlockEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 7);
        }
        return result;
    }

    /**
     * Enable disguise app feature.
     *
     * {@link #setVibrationFeedback(boolean)}
     */
    public boolean setDisguiseEnabled(boolean enabled) {
        boolean result = AppLockSettings.setDisguiseEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 13);
        }
        return result;
    }

    /**
     * Set delay lock or not
     *
     * {@link #setVibrationFeedback(boolean)}
     */
    public boolean setDelayLockEnabled(boolean enabled) {
        boolean result = AppLockSettings.setDelayLockEnabled(appContext, enabled);
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 8);
        }
        return result;
    }

    /**
     * Set break in alert enabled or not
     *
     * {@link #setVibrationFeedback(boolean)}
     */
    public boolean setBreakInAlertEnabled(boolean enabled) {
        boolean result = AppLockSettings.setBreakInAlertEnabled(appContext, enabled);
        // As with the other setters, the notification goes out only after the write succeeds, and
        // a failed write returns false without notifying.
        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 12);
        }
        return result;
    }
}
