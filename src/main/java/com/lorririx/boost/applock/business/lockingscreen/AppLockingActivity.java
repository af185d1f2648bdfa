/*
 * Shows a lock screen for one protected package and dismisses it once the user unlocks with a PIN,
 * a pattern or a fingerprint. onCreate reads the LockingConfig and the intent extras first,
 * because initLockingView needs both. It then starts fingerprint listening, shows the view and
 * subscribes to EventBus. LockingViewCallbackImpl answers the view's requests: it loads the icon
 * and label, checks input against the config's stored hashes and handles menu actions. Both
 * LockingViewCallbackImpl and FingerprintListenerImpl unlock through dismissLockingScreen, which
 * finishes the activity and posts a PackageEvent for the unlocked package. The static
 * lockingScreenShowing flag is true from onCreate until finish or onDestroy.
 */
package com.lorririx.boost.applock.business.lockingscreen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.lorririx.boost.applock.ui.view.FakeForceStopDialogView;
import com.lorririx.boost.applock.ui.view.LockingView;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import app.lock.apps.IntruderPhotoCapture;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockIconLoader;
import app.lock.apps.LockManager;
import app.lock.apps.LockStateStore;
import app.lock.event.PackageEvent;
import app.lock.screen.ActivityLockingScreen;
import app.lock.screen.LockingScreenManager;
import app.lock.settings.LockSettingsManager;
import app.applock.model.PackageName;
import app.core.ThLogger;
import app.fingerprint.FingerprintListener;
import app.tracker.core.EasyTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockingActivity extends FCBaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(AppLockingActivity.class);

    /**
     * Being volatile, the flag's latest value is visible to other threads. It is cleared in both
     * finish and onDestroy, so it drops as soon as finishing begins rather than only when the
     * activity is destroyed.
     */
    public static volatile boolean lockingScreenShowing = false;

    public LockingView lockingView;

    public String packageName; // package name of app which is locking
    public boolean disguiseLockMode = false; // disguise lock is enabled or not
    /**
     * This is read once in onCreate and never read again. A setting changed while the screen is up
     * only reaches the view if it is pushed there directly, as onMenuChecked does.
     */
    public LockingScreenManager.LockingConfig launchConfig; // Lock config of locking screen at intent starting

    public final LockingView.LockingViewCallback lockingViewCallback = new LockingViewCallbackImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set lockingScreenShowing should be true
        lockingScreenShowing = true;

        // Get launch locking config
        launchConfig = LockingScreenManager.getInstance(this).getConfig();

        // Read extras
        readIntentExtras(getIntent());

        // Create & setup LockingView
        initLockingView();

        // Start identify fingerprint
        startFingerprintIdentify();

        // Show LockingView
        setContentView(lockingView);

        // Register to EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops EventBus from rejecting a second registration of the
            // same subscriber.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().sendView("activity_locking_screen");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing zero for both animations removes the transition animation when this screen
        // leaves the foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Deregister EventBus
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        // Reset this value
        lockingScreenShowing = false;
    }

    @Override
    public void finish() {
        // The flag is cleared here as well as in onDestroy, so it is already false while the
        // activity is finishing but not yet destroyed.
        lockingScreenShowing = false;
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissLockingScreenEvent(ActivityLockingScreen.DismissEvent event) {
        // A DismissEvent closes the screen through plain finish, so unlike dismissLockingScreen no
        // PackageEvent is posted.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReInitFingerprintEvent(ActivityLockingScreen.FingerprintEvent event) {
        // This lets another component restart fingerprint listening, which matters after a
        // previous identify round has ended.
        startFingerprintIdentify();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of to the locked app underneath. The
        // activity finishes only if the launch succeeds; if startActivity throws, the lock screen
        // stays up.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * launchConfig and disguiseLockMode must already be set, since they are read here; called
     * before that, launchConfig is null and this throws.
     */
    public final void initLockingView() {

        lockingView = new LockingView(this);
        lockingView.setFitsSystemWindows(false);
        lockingView.setDisguiseLockModeEnabled(disguiseLockMode);
        lockingView.setLockType(launchConfig.lockType);
        lockingView.setHidePatternPath(launchConfig.hidePatternPath);
        lockingView.setRandomPasswordKeyboard(launchConfig.randomPasswordKeyboard);
        lockingView.setFingerprintVisibility(launchConfig.fingerprintEnabled);
        lockingView.setLockingViewCallback(lockingViewCallback);
        lockingView.setVibrationFeedbackEnabled(launchConfig.vibrationFeedbackEnabled);
    }

    public final void startFingerprintIdentify() {

        // When fingerprint is disabled in the config, this call does nothing. Each call hands the
        // store a new listener.
        if (launchConfig.fingerprintEnabled) {
            LockStateStore.getInstance(this).applyPolicy(
                    new FingerprintListenerImpl()
            );
        }
    }

    public final void dismissLockingScreen() {

        // Close screen
        finish();

        // The event is posted after finish so that subscribers learn which package was just
        // unlocked. packageName is null if the intent carried no extra.
        EventBus.getDefault().post(
                new PackageEvent(packageName)
        );
    }

    public final void readIntentExtras(Intent intent) {
        // Missing extras give a null packageName and disguise mode off.
        packageName = intent.getStringExtra("package_name");
        disguiseLockMode = intent.getBooleanExtra("disguise_lock_mode_enabled", false);
    }

    public class FingerprintListenerImpl implements FingerprintListener {

        @Override
        public void onSuccess() {
            dismissLockingScreen();
        }

        @Override
        public void onError(int errorCode) {
            // Only error code 1 shows a toast, the too-many-attempts message; every other code is
            // silently ignored.
            if (errorCode == 1) {
                Toast.makeText(AppLockingActivity.this, getString(R.string.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed() {
            lockingView.shakeViews();
        }
    }

    // Implements LockingViewCallback
    public class LockingViewCallbackImpl implements LockingView.LockingViewCallback {

        @Override
        public void onTitleViewsReady(LockingView lockingView, ImageView iconView, TextView titleView) {
            LockIconLoader.loadAppLabelAndIcon(AppLockingActivity.this, packageName, iconView, titleView);
        }

        @Override
        public void onDisguiseDismissed() {
            // Fingerprint listening is started again once the disguise screen is dismissed.
            startFingerprintIdentify();
        }

        @Override
        public void onBackgroundReady(LockingView lockingView, ImageView backgroundImage) {
            LockIconLoader.loadBlurredIcon(AppLockingActivity.this, packageName, backgroundImage);
        }

        @Override
        public boolean shouldUnlockWithInput(LockingView lockingView, String input) {
            // A null stored PIN hash makes every PIN attempt fail and logs a warning, instead of
            // failing on a null comparison.
            String passwordHash = launchConfig.pinCodeHash;
            if (passwordHash != null) {
                return LockCrypto.isDigestMatch(input, passwordHash);
            }
            LOG.warn("mLaunchLockingConfigData.pinCodeHash is null");
            return false;
        }

        /**
         * Checks the pattern digest against the stored pattern hash.
         */
        @Override
        public boolean checkPatternPassword(LockingView lockingView, String patternDigestStr) {
            // The pattern digest is handled the same way: with no stored pattern hash, every
            // attempt returns false.
            String passwordHash = launchConfig.patternCodeHash;
            if (passwordHash != null) {
                return LockCrypto.isDigestEqual(patternDigestStr, passwordHash);
            }
            LOG.warn("mLaunchLockingConfigData.patternCodeHash is null");
            return false;
        }

        @Override
        public void onWrongPassword(LockingView lockingView, String input) {
            // Every wrong attempt is forwarded with the package, the current lock type and the raw
            // input.
            IntruderPhotoCapture.getInstance(getApplicationContext())
                    .onWrongPassword(packageName, launchConfig.lockType, input);
        }

        @Override
        public boolean isForgotPasswordAllowed(LockingView lockingView) {
            return launchConfig.resetPasswordEnabled;
        }

        @Override
        public void onUnlocked(LockingView lockingView) {
            dismissLockingScreen();
        }

        @Override
        public void onMenuAction(LockingView lockingView, int actionId) {
            // Only action ids 1, 2 and 3 do anything; any other id is ignored. Ids 2 and 3 differ
            // in the mode passed and in whether packageName is included.
            if (actionId == 1) {

                // Start reset password
                startActivity(
                        new Intent(AppLockingActivity.this, AppLockResetPasswordActivity.class)
                );

            } else if (actionId == 2) {

                LockManager.startConfirmLockDefault(AppLockingActivity.this, 1, null, false);

            } else if (actionId == 3) {

                LockManager.startConfirmLockDefault(AppLockingActivity.this, 3, packageName, false);

            }
        }

        @Override
        public void onMenuChecked(LockingView lockingView, int menuId, boolean isChecked) {
            // Menu id 4 saves the hide-pattern-path setting and also applies it to the live view,
            // because launchConfig is not re-read after onCreate.
            if (menuId == 4) {
                LockSettingsManager.getInstance(AppLockingActivity.this).setHidePatternPath(isChecked);
                AppLockingActivity.this.lockingView.setHidePatternPath(isChecked);
            }
        }

        @Override
        public void onForceStopViewReady(FakeForceStopDialogView view) {
            // The dialog message is built from the app label looked up from the package name.
            PackageName packageNameObj = new PackageName(packageName);
            view.setDialogMessage(
                    getString(R.string.dialog_message_fake_force_stop, packageNameObj.getLabel(AppLockingActivity.this))
            );
        }
    }
}
