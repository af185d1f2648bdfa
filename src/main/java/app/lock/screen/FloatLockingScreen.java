package app.lock.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.applock.business.lockingscreen.FingerprintActivity;
import com.lorririx.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.lorririx.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.lorririx.boost.applock.ui.view.FakeForceStopDialogView;
import com.lorririx.boost.applock.ui.view.LockingView;
import com.superstorm.cleanmaster.R;

import org.greenrobot.eventbus.EventBus;

import app.applock.model.PackageName;
import app.core.AppContext;
import app.core.ThLogger;
import app.lock.apps.IntruderPhotoCapture;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockIconLoader;
import app.lock.apps.LockManager;
import app.lock.event.PackageEvent;
import app.lock.settings.LockSettingsManager;
import app.tracker.core.EasyTracker;
import app.util.TimeFormatter;

/**
 * This class implement locking an application.
 * <p>
 * It add an new overlap to show user how to authenticate.
 * </p>
 */
public class FloatLockingScreen implements LockingScreen {
    /**
     * Locking screen drawn as an overlay window added through WindowManager. All view work must
     * run on the main thread.
     */
    public static final ThLogger logger = ThLogger.forClass(FloatLockingScreen.class);

    public Context mContext;

    /**
     * root view of the locking screen, null if it is not showing
     */
    public ViewGroup mRoot;
    /**
     * locking view inside the root view
     */
    public LockingView mLockingView;
    /**
     * If dismiss is scheduled
     */
    public boolean dismissScheduled = false;

    public String mCurrentLockedPackage;
    /**
     * the config data which is needed to launch locking screen
     */
    public LockingScreenManager.LockingConfig mLaunchLockingConfigData;
    /**
     * if disguise lock mode is enabled
     */
    public boolean disguiseLockModeEnabled = false;
    // implement callback method to pass to locking view
    public final LockingView.LockingViewCallback mLockingViewCallback = new LockingViewCallback();

    /**
     * Throws IllegalStateException if built off the main thread; LockingScreenManager creates one
     * in its constructor, so the first getInstance call must also be on the main thread.
     */
    public FloatLockingScreen(Context context) {
        // note: must save application context
        mContext = context.getApplicationContext();

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must init in UI thread");
        }
    }

    @Override
    public void setDisguiseLockModeEnabled(boolean enabled) {
        disguiseLockModeEnabled = enabled;
    }

    /**
     * Dismiss floating window locking screen
     */
    @Override
    public void dismiss() {
        // Removal of the window is only posted, so the fingerprint and attempt-count clearing
        // below run before the overlay actually leaves the screen.
        scheduleDismiss(0);

        // clear fingerprint
        FingerprintActivity.clearFingerprint(mContext);

        // clear failed count
        IntruderPhotoCapture.getInstance(mContext).clearAttemptCounts();
    }

    @Override
    public boolean isShowing() {
        return mRoot != null;
    }

    @Override
    public void show(String packageName) {
        // The package is set before the null check, so if a root is still attached and no
        // removal is pending, the old view stays up and its callbacks use the new package.
        mCurrentLockedPackage = packageName;
        if (mRoot != null && dismissScheduled) {
            removeRootView();
            dismissScheduled = false;
        }
        if (mRoot == null) {
            // On failure mRoot stays null, so isShowing() keeps reporting false.
            try {
                mRoot = createRootView();

                // output log after createRootView
                logger.trace("showLockingScreen, packageName: " + packageName);
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            logger.error("mRoot view is not null, it should be null");
        }
    }

    @Override
    public void requestFingerprint() {
        // Needs mLaunchLockingConfigData, which is first set in createRootView; the manager only
        // calls this while the screen is showing. Unlike showFingerprintVerification, this does
        // not register a callback.
        if (mLaunchLockingConfigData.fingerprintEnabled) {
            Intent intent = new Intent(mContext, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            mLockingView.setFingerprintVisibility(mLaunchLockingConfigData.fingerprintEnabled);
        }
    }

    /**
     * show fingerprint hint toast
     *
     * @param text hint text
     */
    public final void showFingerprintToast(String text) {
        // The toast view is added once and reused: it is fully visible for 2000 ms, then fades
        // over 1000 ms, about 3 s in all. It stays attached at alpha 0 afterwards.
        if (mRoot != null) {
            View toastView = mRoot.findViewById(R.id.fingerprint_toast);
            if (toastView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                toastView = inflater.inflate(R.layout.view_fingerprint_toast, null);
                mRoot.addView(toastView);
            }

            TextView textView = toastView.findViewById(R.id.text);
            textView.setText(text);
            toastView.setAlpha(1.0f);
            toastView.animate().alpha(0.0f).setDuration(1000).setStartDelay(2000);
        }
    }

    /**
     * Create the floating root view for float window,
     * And create window params to show it
     *
     * @return root view for locking screen
     */
    public final synchronized ViewGroup createRootView() {
        // This is the manager's live config object, not a copy. Later setter calls change the hash
        // checks at once, but the view settings below are applied only here.
        mLaunchLockingConfigData = LockingScreenManager.getInstance(mContext).getConfig();

        // create the locking view first to show
        final RootView contentView = new RootView(mContext);
        mLockingView = contentView.getLockingView();

        // set if it is in disguise mode
        mLockingView.setDisguiseLockModeEnabled(disguiseLockModeEnabled);

        // show fingerprint verification only if it is not in disguised lock mode enabled
        if (!disguiseLockModeEnabled) {
            // In disguise mode, fingerprint starts only after onDisguiseDismissed.
            showFingerprintVerification();
        }

        // set config data
        mLockingView.setLockType(mLaunchLockingConfigData.lockType);
        mLockingView.setHidePatternPath(mLaunchLockingConfigData.hidePatternPath);
        mLockingView.setRandomPasswordKeyboard(mLaunchLockingConfigData.randomPasswordKeyboard);
        mLockingView.setLockingViewCallback(mLockingViewCallback);
        mLockingView.setVibrationFeedbackEnabled(mLaunchLockingConfigData.vibrationFeedbackEnabled);

        // create layout params for the content view
        WindowManager.LayoutParams contentLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentLayoutParams);
        // Lets the root take key focus so RootView.dispatchKeyEvent sees the back key.
        contentView.setFocusableInTouchMode(true);

        // FLAG_NOT_FOCUSABLE is not set, so the overlay takes input focus and key events away from
        // the app underneath.
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        // add the view to root window
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.alpha = 1.0f;
        layoutParams.flags = flags;

        // fit for notch screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+, lets the window extend into the short-edge cutout area.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // getWindowType switches on this String, so a null package throws NullPointerException,
        // which show() catches and logs.
        layoutParams.type = getWindowType(mCurrentLockedPackage);
        layoutParams.format = PixelFormat.OPAQUE;
        layoutParams.token = null;
        // Resizes the window when the keyboard opens so the input area stays visible.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (windowManager != null) {
                // null is returned if this throws or WindowManager is null, so mRoot is not set
                // for a view that was never attached.
                windowManager.addView(contentView, layoutParams);
                logger.trace("FloatWindowLockingScreen show locking view");

                EasyTracker.getInstance().sendView("float_window_locking_screen");
            } else {
                logger.error("WindowManager is null");
                return null;
            }
        } catch (RuntimeException ex) {
            logger.error("Exception when addView", ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
        return contentView;
    }

    public final void registerFingerprintCallback() {
        FingerprintActivity.setCallback(new FingerprintCallback());
    }

    /**
     * Forwards FingerprintActivity results: success takes the same path as a typed unlock, failure
     * shakes the views.
     */
    public class FingerprintCallback implements FingerprintActivity.FingerprintCallback {

        @Override
        public void onSuccess() {
            logger.trace("==> onAuthSuccess");

            mLockingViewCallback.onUnlocked(mLockingView);
        }

        @Override
        public void onFailed() {
            logger.trace("==> onAuthFailed");

            // update view
            mLockingView.shakeViews();
        }

        @Override
        public void onError(int code) {
            logger.trace("==> onAuthSuccess, errorId: " + code);

            // Only error code 1 shows the too-many-attempts toast; other codes are only logged.
            if (code == 1) {
                showFingerprintToast(mContext.getString(R.string.toast_try_too_many_with_fingerprint));
            }
        }
    }

    public class RootView extends FrameLayout {
        // container view
        public LockingView lockingView;

        public RootView(Context context) {
            super(context);

            // add locking view to root view as child
            lockingView = new LockingView(context);
            addView(lockingView);
        }

        public LockingView getLockingView() {
            return lockingView;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the back key's ACTION_DOWN is consumed; its ACTION_UP and all other keys go to
            // the normal dispatch.
            if (isBackKey(event)) {
                onBackPressed();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    public final boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    public final void onBackPressed() {
        logger.trace("FloatWindowLockingScreenRootView back button pressed");

        // schedule dismiss
        if (isShowing()) {
            // The overlay is removed 500 ms after goHome, so it stays over the screen during that
            // time.
            TimeFormatter.goHome(mContext);

            scheduleDismiss(500);
        }
    }

    public final void showFingerprintVerification() {
        if (mLaunchLockingConfigData.fingerprintEnabled) {
            Intent intent = new Intent(mContext, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            mLockingView.setFingerprintVisibility(mLaunchLockingConfigData.fingerprintEnabled);
            // Registered only when fingerprint is enabled; otherwise no callback is set for
            // FingerprintActivity.
            registerFingerprintCallback();
        }
    }

    public final int getWindowType(String packageName) {
        switch (packageName) {
            default:
        }

        // TYPE_PHONE is deprecated for app overlays from Android O, where TYPE_APPLICATION_OVERLAY
        // is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Dismiss locking screen
     *
     * @param delay millis time to dismiss locking screen
     */
    public final void scheduleDismiss(int delay) {
        // just schedule once
        if (!dismissScheduled && isShowing()) {
            // Stays true until the posted task runs, so a second call before then is dropped even
            // with a shorter delay. For example, back (500 ms) followed by an unlock dismiss(0)
            // still removes the overlay at 500 ms.
            dismissScheduled = true;
            if (delay == 0) {
                AppContext.post(new ImmediateDismissTask());
            } else {
                AppContext.postDelayed(new DelayedDismissTask(), delay);
            }
        }
    }

    // called in ui thread
    public class ImmediateDismissTask implements Runnable {
        @Override
        public void run() {
            if (dismissScheduled) {
                removeRootView();
            }
            dismissScheduled = false;
        }
    }

    // called in ui thread
    public class DelayedDismissTask implements Runnable {
        @Override
        public void run() {
            if (dismissScheduled) {
                removeRootView();
            }
            dismissScheduled = false;
        }
    }

    /**
     * The root is cleared and set to null even if removeView fails, so isShowing() is false
     * afterwards. A null WindowManager ends up in the same catch.
     */
    public final synchronized void removeRootView() {
        if (mRoot != null) {
            try {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mRoot);
                logger.trace("FloatWindowLockingScreen dismiss locking view");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Delete All Views
            mRoot.removeAllViews();
            mRoot = null;
        }
    }

    // implement this class to listen the action from locking view.

    public class LockingViewCallback implements LockingView.LockingViewCallback {
        @Override
        public void onDisguiseDismissed() {
            showFingerprintVerification();
        }

        @Override
        public void onBackgroundReady(LockingView lockingView, ImageView backgroundImageView) {
            // The background is a blurred icon of the locked package, loaded through
            // LockIconLoader.
            LockIconLoader.loadBlurredIcon(mContext, mCurrentLockedPackage, backgroundImageView);
        }

        @Override
        public boolean shouldUnlockWithInput(LockingView lockingView, String savedPassword) {
            // judge if the password is correct
            if (mLaunchLockingConfigData.pinCodeHash != null) {
                // A null hash always rejects input. The config default is empty rather than null,
                // so this branch runs only if a setter passed null.
                return LockCrypto.isDigestMatch(savedPassword, mLaunchLockingConfigData.pinCodeHash);
            } else {
                logger.error("mLaunchLockingConfigData.pinCodeHash is null");
            }
            return false;
        }

        @Override
        public boolean isForgotPasswordAllowed(LockingView lockingView) {
            return mLaunchLockingConfigData.resetPasswordEnabled;
        }

        @Override
        public void onWrongPassword(LockingView lockingView, String wrongPassword) {
            // report the wrong password
            IntruderPhotoCapture break_in_alert = IntruderPhotoCapture.getInstance(mContext);
            // Each wrong entry is reported with the package and lock type in use.
            break_in_alert.onWrongPassword(mCurrentLockedPackage, mLaunchLockingConfigData.lockType, wrongPassword);
        }

        /**
         * When IntruderPhotoCapture finishes, opens the break-in alerts screen in a new task, as
         * required from an application context.
         */
        public class BreakInAlertsCallback implements IntruderPhotoCapture.PhotoCallback{
            @Override
            public void onFinished() {
                logger.trace("onShowBreakInAlerts");

                // show break in alerts activity
                Intent intent = new Intent(mContext, BreakInAlertsAfterUnlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }

        @Override
        public boolean checkPatternPassword(LockingView lockingView, String patternPassword) {
            // judge if the password is correct
            if (mLaunchLockingConfigData.patternCodeHash != null) {
                // Pattern input is checked with isDigestEqual, while PIN input uses isDigestMatch.
                return LockCrypto.isDigestEqual(patternPassword, mLaunchLockingConfigData.patternCodeHash);
            } else {
                logger.error("mLaunchLockingConfigData.patternCodeHash is null");
            }
            return false;
        }

        @Override
        public void onTitleViewsReady(LockingView lockingView, ImageView appIconImageView, TextView appLabelView) {
            LockIconLoader.loadAppLabelAndIcon(mContext, mCurrentLockedPackage, appIconImageView, appLabelView);
        }

        @Override
        public void onMenuChecked(LockingView lockingView, int menuId, boolean checked) {
            // Each toggle is saved to LockSettingsManager and also applied to the view already
            // showing. The manager's LockingConfig is not updated here.
            if (menuId == 4) {
                // save config
                LockSettingsManager.getInstance(mContext).setHidePatternPath(checked);

                // update config and pass to locking view
                mLockingView.setHidePatternPath(checked);
            } else if (menuId == 5) {
                // save config
                LockSettingsManager.getInstance(mContext).setRandomPasswordKeyboard(checked);

                // update config and pass to locking view
                mLockingView.setRandomPasswordKeyboard(checked);
            }
        }

        @Override
        public void onMenuAction(LockingView lockingView, int menuId) {
            // dismiss() below runs for any menuId, including ones not handled here.
            if (menuId == 1) {
                Intent intent = new Intent(mContext, AppLockResetPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (menuId == 2) {
                LockManager.startConfirmLock(mContext,
                        1,
                        null,
                        true,
                        false, true
                );
            } else if (menuId == 3) {
                // launch confirm dialog to lock this app.
                LockManager.startConfirmLock(mContext,
                        3,
                        mCurrentLockedPackage,
                        true,
                        false, true
                );
            }

            // dismiss locking screen after one of them is selected
            dismiss();
        }

        @Override
        public void onForceStopViewReady(FakeForceStopDialogView forceStopDialogView) {
            // Label of the locked package, shown in the fake force-stop message.
            final String appLabel = new PackageName(mCurrentLockedPackage).getLabel(mContext);
            forceStopDialogView.setDialogMessage(mContext.getString(R.string.dialog_message_fake_force_stop, appLabel));
        }

        @Override
        public void onUnlocked(LockingView lockingView) {
            // Shows the new break-in alerts, if any, before dismiss() clears all attempt counts.
            IntruderPhotoCapture.getInstance(mContext).notifyIfReported(mCurrentLockedPackage, new BreakInAlertsCallback());

            // dismissLockingScreen this window immediately
            dismiss();

            // notify package unlocked
            EventBus.getDefault().post(new PackageEvent(mCurrentLockedPackage));
        }
    }
}
