package app.lock.screen;

import android.annotation.SuppressLint;
import android.content.Context;

import app.applock.ui.feedback.ToastHelper;
import app.boost.config.PermissionHelper;
import app.core.AppContext;
import app.core.ThLogger;
import app.lock.engine.AppLockEngine;

/**
 * Manages the locking screens used to lock an application.
 */
public class LockingScreenManager implements AppLockEngine.LockEngineCallback {
    /**
     * Process-wide singleton that holds only the application context; it chooses between the
     * overlay and activity screens for each lock.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile LockingScreenManager instance;
    public static final ThLogger logger = ThLogger.forClass(LockingScreenManager.class);

    /**
     * the locking screen currently in use
     */
    public LockingScreen mCurrentLockingScreen = null;
    public LockingConfig config = new LockingConfig();
    public Context mContext;
    public ToastHelper helper;
    public FloatLockingScreen floatLockingScreen;
    public ActivityLockingScreen activityLockingScreen;

    public LockingScreenManager(Context context) {
        // note: must save application context
        mContext = context.getApplicationContext();
        helper = new ToastHelper(context);
        floatLockingScreen = new FloatLockingScreen(context);
        activityLockingScreen = new ActivityLockingScreen(context);
    }

    /**
     * The first call builds FloatLockingScreen, so it must happen on the main thread.
     */
    public static LockingScreenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockingScreenManager.class) {
                if (instance == null) {
                    instance = new LockingScreenManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isLockingScreenShowing() {
        // False when no screen has been shown since the last dismissal.
        return mCurrentLockingScreen != null && mCurrentLockingScreen.isShowing();
    }

    /**
     * Show locking screen
     *
     * @param packageName                lock which packageName
     * @param isDisguiseLockModeEnabled  if it is in disguise lock mode
     */
    @Override
    public boolean lockApp(String packageName, boolean isDisguiseLockModeEnabled) {
        logger.trace("==> showLockingScreen, packageName: " + packageName
                + ", isDisguiseLockModeEnabled: " + isDisguiseLockModeEnabled
        );

        // show locking in main thread
        AppContext.post(new ShowLockingTask(packageName, isDisguiseLockModeEnabled));
        return true;
    }

    public class ShowLockingTask implements Runnable {
        public final String packageName;
        public final boolean disguiseLockModeEnabled;

        public ShowLockingTask(String packageName, boolean disguiseLockModeEnabled) {
            this.packageName = packageName;
            this.disguiseLockModeEnabled = disguiseLockModeEnabled;
        }

        @Override
        public void run() {
            showLockingScreenNow(packageName, disguiseLockModeEnabled);
        }
    }

    /**
     * show lock hints toast
     */
    @Override
    public void showReLockingHints() {
        helper.showLockToast();
    }

    /*
     * implement AppLockEngine.LockEngineCallback interface
     */
    @Override
    public void onDismissLockingScreen(String lockedPackageName, String currentPackageName) {
        logger.trace("==> dismissLockingScreen, lockedPackageName: " + lockedPackageName + ", newPackageName: " + currentPackageName);
        // The current screen is cleared even when it is not showing, so the next lock starts
        // fresh.
        if (mCurrentLockingScreen != null) {
            if (mCurrentLockingScreen.isShowing()) {
                mCurrentLockingScreen.dismiss();
            }
            mCurrentLockingScreen = null;
        }
    }

    /**
     * set if feedback vibration is enabled when unlock the app
     */
    public void setVibrationFeedbackEnabled(boolean enabled) {
        config.vibrationFeedbackEnabled = enabled;
    }

    /**
     * set if reset password is enabled
     */
    public void setResetPasswordEnabled(boolean enabled) {
        config.resetPasswordEnabled = enabled;
    }

    /**
     * set if random pin password keyboard is enabled
     */
    public void setRandomPasswordKeyboard(boolean randomPasswordKeyboard) {
        config.randomPasswordKeyboard = randomPasswordKeyboard;
    }

    /**
     * set locking config for pin code
     *
     * @param pinCodeHash hash of the pin code.
     */
    public void setPinCodeHash(String pinCodeHash) {
        config.pinCodeHash = pinCodeHash;
    }

    /**
     * set locking config for pattern password
     *
     * @param patternCodeHash hash of the pattern.
     */
    public void setPatternCodeHash(String patternCodeHash) {
        config.patternCodeHash = patternCodeHash;
    }

    /**
     * set locking config for lock type
     *
     * @param lockType lock type
     */
    public void setLockType(int lockType) {
        config.lockType = lockType;
    }

    /**
     * set locking config for hide pattern path
     *
     * @param hidePatternPath pattern locking will not show pattern path.
     */
    public void setHidePatternPath(boolean hidePatternPath) {
        config.hidePatternPath = hidePatternPath;
    }

    /**
     * set locking config for fingerprint enabled
     *
     * @param enabled if fingerprint unlock is enabled
     */
    public void setFingerprintEnabled(boolean enabled) {
        config.fingerprintEnabled = enabled;
    }

    /**
     * The showing check keeps FloatLockingScreen from using a config it has not loaded yet.
     */
    public void requestFingerprint() {
        // only the locking screen is showing then ask for
        if (isLockingScreenShowing()) {
            mCurrentLockingScreen.requestFingerprint();
        }
    }

    public LockingConfig getConfig() {
        return config;
    }

    /**
     * Mutable settings shared by reference with FloatLockingScreen; lockType defaults to 1 and
     * vibration defaults to on.
     */
    public static class LockingConfig {
        /**
         * Lock type
         */
        public int lockType = 1;
        /**
         * If fingerprint unlock is enabled
         */
        public boolean fingerprintEnabled = false;
        /**
         * Hide pattern path
         */
        public boolean hidePatternPath = false;
        /**
         * If vibration feedback is enabled
         */
        public boolean vibrationFeedbackEnabled = true;
        /**
         * If reset password is enabled
         */
        public boolean resetPasswordEnabled = false;
        /**
         * hash of the pin code
         */
        public String pinCodeHash = "";
        /**
         * hash of the pattern
         */
        public String patternCodeHash = "";
        /**
         * set locking view, about random password keyboard
         */
        public boolean randomPasswordKeyboard = false;
    }

    // implement the method to show locking screen in ui thread
    public final void showLockingScreenNow(String packageName, boolean disguiseLockModeEnabled) {
        logger.trace("==> doShowLockingScreen, packageName: " + packageName
                + ", isDisguiseLockModeEnabled: " + disguiseLockModeEnabled
        );

        // dismiss the locking screen immediately if visible
        if (mCurrentLockingScreen != null && mCurrentLockingScreen.isShowing()) {
            logger.trace("dismiss in doShowLockingScreen");
            mCurrentLockingScreen.dismiss();
            mCurrentLockingScreen = null;
        }

        // we show floating window if permission granted,
        // otherwise we use Activity locking screen.
        LockingScreen screen;
        // When PermissionHelper.isStorageGranted is true the overlay is used; otherwise the
        // activity screen is used.
        if (PermissionHelper.isStorageGranted(mContext)) {
            screen = floatLockingScreen;
        } else {
            screen = activityLockingScreen;
        }

        // set disguise lock mode to screen
        screen.setDisguiseLockModeEnabled(disguiseLockModeEnabled);

        // show screen
        screen.show(packageName);

        // save the screen show
        mCurrentLockingScreen = screen;
    }

}
