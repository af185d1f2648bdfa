/*
 * Runs the app-lock monitor as an Android service. On creation it takes singletons for the engine,
 * the lock manager and the locking-screen manager. It wires the screen manager in as the engine's
 * callback and pushes every stored setting into them. Start commands then pick an action: start
 * the engine with screen and EventBus listeners, stop the service, reapply one changed setting, or
 * pass a package to skip. The locked-app lists are rebuilt on background threads that synchronize
 * on the service object.
 */
package com.lorririx.boost.applock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorririx.boost.applock.config.ConfigChangeController;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;
import app.device.AppInfoUtils;
import app.device.PasswordValidator;
import app.lock.apps.IntruderPhotoCapture;
import app.lock.apps.LockManager;
import app.lock.event.PackageEvent;
import app.lock.screen.LockingScreenManager;
import app.lock.engine.AppLockEngine;
import app.applock.model.AppInfo;
import app.lock.settings.AppLockSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockMonitorService extends Service {
    public static final ThLogger LOG = ThLogger.forClass(AppLockMonitorService.class);

    /**
     * Set in onCreate and read by AppLockMonitorHelperService.getTargetService, so it is null
     * until this service has been created.
     */
    public static AppLockMonitorService instance;

    public LockingScreenManager configManager;
    public AppLockEngine lockController;
    public LockManager lockManager;

    /**
     * Callback for ForegroundServiceStarter; only a failed start is logged, and success is silent.
     */
    public static void logStartResult(boolean result) {
        if (!result) {
            LOG.error("Failed to start AppLockMonitorHelperService");
        }
    }

    /**
     * Only Nougat and below remove the foreground notification, matching startHelperService, which
     * only starts the helper on those versions.
     */
    public final void stopForegroundIfNeeded() {
        if (AppInfoUtils.isAndroidNougatOrBelow()) {
            stopForeground(true);
        }
    }

    public final void startHelperService() {
        if (AppInfoUtils.isAndroidNougatOrBelow()) {
            Intent intent = new Intent(AppLockMonitorService.this, AppLockMonitorHelperService.class);
            ForegroundServiceStarter.getInstance(this).startBackgroundService(intent, AppLockMonitorService::logStartResult);
        }
    }

    /**
     * Registered only when start_monitor actually starts the engine, and unregistered in
     * onDestroy.
     */
    public final BroadcastReceiver screenReceiver = new ScreenStateReceiver();

    /**
     * Each call starts a new thread, so the caller never waits for the locked-app read.
     * Back-to-back calls run one after another, and each reads the locked apps when it runs.
     */
    public final void refreshPattern() {
        new Thread(new RefreshPatternTask()).start();
    }

    /**
     * Each change type re-reads only the setting it covers and hands it to the component that uses
     * it; for example, type 3 only replaces the PIN hash on the locking screen. Null data and
     * unknown types are logged and otherwise ignored.
     */
    public final void handleConfigChanged(ConfigChangeController.ConfigChangedData configChangedData) {
        if (configChangedData == null) {
            LOG.error("configChangedData is null");
            return;
        }

        int configId = configChangedData.changeType;
        switch (configId) {
            case 1:
                configManager.setLockType(AppLockSettings.getLockType(this));
                break;

            case 2:
                configManager.setPatternCodeHash(AppLockSettings.getPatternCodeHash(this));
                break;

            case 3:
                configManager.setPinCodeHash(AppLockSettings.getPinCodeHash(this));
                break;

            case 7:
                configManager.setFingerprintEnabled(AppLockSettings.isFingerprintUnlockEnabled(this));
                break;

            case 8:
                lockController.setDelayLock(AppLockSettings.isDelayLockEnabled(this));
                // Delay-lock changes also rebuild the LockSettings object, so the engine gets
                // fresh values for both flags that buildMonitorConfig reads.
                lockController.setLockSettings(buildMonitorConfig());
                break;

            case 4:
                LOG.trace("Config changed, refreshPattern");
                refreshPattern();
                break;

            case 9:
                configManager.setHidePatternPath(AppLockSettings.isHidePatternPathEnabled(this));
                break;

            case 10:
                configManager.setRandomPasswordKeyboard(AppLockSettings.isRandomPasswordKeyboardEnabled(this));
                break;

            case 11:
                configManager.setResetPasswordEnabled(LockManager.getInstance(this).hasSecurityQuestion());
                break;

            case 12:
                IntruderPhotoCapture.CaptureSettings captureSettings = new IntruderPhotoCapture.CaptureSettings(
                        AppLockSettings.isBreakInAlertEnabled(this),
                        AppLockSettings.getWrongPasswordEntriesCount(this));
                IntruderPhotoCapture.getInstance(this).setSettings(captureSettings);
                break;

            case 13:
                lockController.setLockOnExit(AppLockSettings.isDisguiseEnabled(this));
                // After the disguise flag changes, the locked-app lists are rebuilt as well.
                refreshPattern();
                break;

            case 14:
                lockController.setCheckSpecial(AppLockSettings.isNewLockAppInstallerEnabled(this));
                break;

            case 15:
                configManager.setVibrationFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
                break;

            default:
                LOG.error("Unknown configId: " + configId);
        }
    }

    /**
     * Builds a new settings object each call from two stored flags; nothing is cached between
     * calls.
     */
    public final AppLockEngine.LockSettings buildMonitorConfig() {
        AppLockEngine.LockSettings config = new AppLockEngine.LockSettings();
        config.delayEnabled = AppLockSettings.isUnlockOnceToUnlockAllEnabled(this);
        config.relockEnabled = AppLockSettings.isAppRelockingHintsEnabled(this);
        return config;
    }

    /**
     * Pushes every locking-screen setting; config change types 1, 2, 3, 7, 9, 10, 11 and 15 each
     * redo one of these lines.
     */
    public final void applyAllConfigs() {
        configManager.setLockType(AppLockSettings.getLockType(this));
        configManager.setPatternCodeHash(AppLockSettings.getPatternCodeHash(this));
        configManager.setPinCodeHash(AppLockSettings.getPinCodeHash(this));

        configManager.setFingerprintEnabled(AppLockSettings.isFingerprintUnlockEnabled(this));
        configManager.setHidePatternPath(AppLockSettings.isHidePatternPathEnabled(this));
        configManager.setRandomPasswordKeyboard(AppLockSettings.isRandomPasswordKeyboardEnabled(this));
        configManager.setResetPasswordEnabled(LockManager.getInstance(this).hasSecurityQuestion());
        configManager.setVibrationFeedbackEnabled(AppLockSettings.isVibrationFeedbackEnabled(this));
    }

    /**
     * Applies the break-in alert flag and the wrong-password count to IntruderPhotoCapture, the
     * same work as config change type 12.
     */
    public final void refreshRecommendCache() {
        IntruderPhotoCapture.CaptureSettings captureSettings = new IntruderPhotoCapture.CaptureSettings(
                AppLockSettings.isBreakInAlertEnabled(this),
                AppLockSettings.getWrongPasswordEntriesCount(this));
        IntruderPhotoCapture.getInstance(this).setSettings(captureSettings);
    }

    /**
     * Pushes every engine setting; config change types 8, 13 and 14 each redo part of this.
     */
    public final void applyLockConfigs() {
        lockController.setDelayLock(AppLockSettings.isDelayLockEnabled(this));
        lockController.setLockSettings(buildMonitorConfig());
        lockController.setLockOnExit(AppLockSettings.isDisguiseEnabled(this));
        lockController.setCheckSpecial(AppLockSettings.isNewLockAppInstallerEnabled(this));
    }

    /**
     * The screen, engine and capture settings are applied at once. refreshPattern runs on its own
     * thread, so the locked-app lists may reach the engine after onCreate has returned.
     */
    public final void initMonitor() {
        applyAllConfigs();
        applyLockConfigs();
        refreshRecommendCache();
        refreshPattern();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        lockController = AppLockEngine.getInstance(this);
        lockManager = LockManager.getInstance(this);
        configManager = LockingScreenManager.getInstance(this);
        // The callback is wired before initMonitor so the engine is connected to the screen
        // manager before it receives any settings.
        lockController.setCallback(configManager);

        initMonitor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is only registered on some start_monitor paths, and unregisterReceiver
        // throws for a receiver that was never registered, so the failure is caught.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The registration check is needed because this subscriber may never have been registered,
        // or was already removed by stop_monitor.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        lockController.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // When intent is null, most likely it means service is restarted because this service has START_STICKY flags
        // at current time
        if (intent == null) {
            LOG.warn("==> onStartCommand, null intent, service is restarted");
            // Treated as start_monitor so a restart by the system resumes monitoring.
            action = "start_monitor";
        } else {
            action = intent.getAction();
            LOG.trace("==> onStartCommand, action: " + action + ", flags: " + flags + ", startId: " + startId);
        }

        if ("start_monitor".equals(action)) {
            int controllerState = lockController.getState();
            // Only engine states 0 and 4 lead to a start. For any other state, start_monitor does
            // nothing, so the receiver and subscriber are registered only when the engine is
            // started from one of those states.
            if (controllerState == 0 || controllerState == 4) {
                startHelperService();
                lockController.start();

                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(screenReceiver, filter);

                // EventBus throws if the same subscriber registers twice, hence the check.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        } else if ("stop_monitor".equals(action)) {
            // onDestroy, which follows stopSelf, unregisters the receiver and stops the engine.
            stopForegroundIfNeeded();
            stopSelf();
            EventBus.getDefault().unregister(this);
        } else if ("config_changed".equals(action)) {
            // A missing extra yields null, which handleConfigChanged logs and ignores.
            ConfigChangeController.ConfigChangedData configChangedData = intent.getParcelableExtra("config_changed_data");
            handleConfigChanged(configChangedData);
        } else if ("skip_package".equals(action)) {
            String skippedPackage = intent.getStringExtra("skip_package_name");
            // The engine receives the package name as pending; it is null if the extra is absent.
            lockController.setPendingPackage(skippedPackage);
        }
        // Sticky mode makes the system restart the service with a null intent, which the start of
        // this method maps to start_monitor.
        return START_STICKY;
    }

    /**
     * Runs on the posting thread and reports the unlocked package to the engine as the new
     * foreground app.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUnlockAppSucceed(PackageEvent event) {
        lockController.onForegroundChanged(event.packageName);
    }

    /**
     * Screen-off pauses the engine and clears relock records; screen-on resumes it only when its
     * state is 2.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                if (lockController.getState() == 2) {
                    lockController.resume();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                lockController.pause();
                lockController.clearRelockRecords();
            } else {
                LOG.error("Unexpected broadcast, action: " + action);
            }
        }
    }

    public class RefreshPatternTask implements Runnable {
        @Override
        public void run() {
            // Locking on the service keeps each pair of updateLockedApps and setUnlockedApps calls
            // from interleaving with another refresh thread.
            synchronized (AppLockMonitorService.this) {
                refreshLocked();
            }
        }

        /**
         * Every locked package goes to updateLockedApps, and those flagged system also go to
         * setUnlockedApps. For example, locked apps a (system) and b give locked [a, b] and
         * unlocked [a]. An empty list, as judged by PasswordValidator.isEmpty, clears both with
         * null.
         */
        private void refreshLocked() {
            List<AppInfo> lockedApps = lockManager.getLockedAppDetails();
            if (!PasswordValidator.isEmpty(lockedApps)) {
                List<String> packageNames = new ArrayList<>();

                List<String> disguisePackageNames = new ArrayList<>();

                for (AppInfo appInfo : lockedApps) {
                    String packageName = appInfo.packageName;
                    packageNames.add(packageName);

                    if (appInfo.system) {
                        LOG.trace("Disguise lock packageName: " + packageName);
                        disguisePackageNames.add(packageName);
                    }
                }
                lockController.updateLockedApps(packageNames);
                lockController.setUnlockedApps(disguisePackageNames);
            } else {
                lockController.updateLockedApps(null);
                lockController.setUnlockedApps(null);
            }
        }
    }
}
