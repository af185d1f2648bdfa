/*
 * Runs startup housekeeping for the main screen and keeps its permission area in the memory colour
 * scheme. onTakeView, using the application context, flushes ad data, refreshes app names if they
 * are older than a day, asks for the daily report, enqueues periodic clean jobs whose last-run
 * times live in preferences, and reports device info once. hideLoading starts ClearBoostAppsTask,
 * whose listener handleInitGames records the game result; onDestroy detaches that listener and
 * cancels the task. The colour scheme is applied in onStart and on colour events until onStop.
 */
package com.lorririx.boost.main.ui.presenter;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import com.lorririx.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.lorririx.boost.junkclean.service.CleanPackageToNameDBJobIntentService;
import com.lorririx.boost.notificationclean.service.SyncNCConfigJobIntentService;
import com.lorririx.boost.similarphoto.service.CleanPhotoRecycleBinJobIntentService;
import com.lorririx.boost.whatsappcleaner.ui.service.CleanFileRecycleBinJobIntentService;

import app.lock.settings.AppLockSettings;
import app.autoboost.prefs.AutoBoostManager;
import app.gameboost.settings.GameSettings;
import app.boost.task.ClearBoostAppsTask;
import app.junk.task.AppNameUpdateTask;
import app.advanced.view.BaseView;
import app.advanced.view.PermissionView;
import app.notify.clean.core.NotificationPrefs;
import app.similarphoto.SimilarPhotoPrefs;
import app.booster.modules.whatsappcleaner.FileRecycleBinPrefs;
import app.boost.config.AppPrefs;
import app.boost.config.MemoryColorManager;
import app.boost.config.RemoteConfig;
import app.core.TaskExecutor;
import app.core.ThLogger;
import ads.config.AdDataManager;
import app.rom.detect.SamsungDevice;
import dailyreport.DailyReportController;
import app.tracker.core.EasyTracker;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the main screen. onTakeView runs the startup chores, hideLoading starts the game app
 * scan, and isReady may ask for the auto boost permission.
 */
public class MainPresenter extends BasePresenter<PermissionView> implements BaseView {
    public static final ThLogger log = ThLogger.forClass(MainPresenter.class);

    /**
     * Kept so onDestroy can detach and cancel the task started by hideLoading.
     */
    public ClearBoostAppsTask appNameTask;
    /**
     * Records the completion time that refreshDataIfStale compares against on the next start.
     */
    public static void markAppNamesInserted(Context context) {
        AppPrefs.setLastScanAppNameTime(context, System.currentTimeMillis());
        log.trace("Insert app name into db complete");
    }

    /**
     * Bound to this presenter; the task reports whether it found apps through handleInitGames.
     */
    public final ClearBoostAppsTask.ClearAppsListener taskCallback = this::handleInitGames;

    @Override
    public void hideLoading() {
        PermissionView view = getView();
        if (view != null) {
            appNameTask = new ClearBoostAppsTask(view.getContext());
            appNameTask.setListener(taskCallback);
            TaskExecutor.executeAsync(appNameTask, new Void[0]);
        }
    }

    @Override
    public void onStart() {
        PermissionView view = getView();
        if (view != null) {
            MemoryColorManager.ColorScheme scheme = MemoryColorManager.getInstance(view.getContext()).getDefaultColors(view.getContext());
            if (scheme != null) {
                view.showPermissionInfo(scheme);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before cancelling so a late callback from the task cannot reach
        // this presenter.
        if (appNameTask != null) {
            appNameTask.setListener(null);
            appNameTask.cancel(true);
            appNameTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(MemoryColorManager.MemoryColorEvent event) {
        PermissionView view = getView();
        if (view != null) {
            view.showPermissionInfo(event.colors);
        }
    }

    public final void reportDeviceInfo(Context context) {
        // Runs once: the flag is set after the events are sent, so later starts skip both checks.
        if (!AppPrefs.hasTrackedDInfo(context)) {
            if (SamsungDevice.isSamsung()) {
                EasyTracker tracker = EasyTracker.getInstance();
                EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
                params.put("version", String.valueOf(Build.VERSION.SDK_INT));
                tracker.sendEvent("is_s_device", params.getParams());
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                EasyTracker.getInstance().sendEvent("is_pre_o", null);
            }

            AppPrefs.setHasTrackedDInfo(context, true);
        }
    }

    public final void scheduleCleanJobs(Context context) {
        long now = System.currentTimeMillis();

        long lastCleanPackageToNameDbTime = AppPrefs.getLastCleanPackageToNameDbTime(context);
        long delta = now - lastCleanPackageToNameDbTime;
        // Each job runs when its stored time is negative, older than the threshold, or in the
        // future. Thresholds are 4, 5 and 6 days, then one day for both recycle bins. Example: a
        // time stored 5 days ago exceeds 4 days, so the job is enqueued and the time reset to now.
        // The time is stored on enqueue, not on completion.
        if (lastCleanPackageToNameDbTime < 0 || delta > DateUtils.DAY_IN_MILLIS * 4 || delta < 0) {
            CleanPackageToNameDBJobIntentService.startClean(context);
            AppPrefs.setLastCleanPackageToNameDbTime(context, now);
        }

        long lastCleanAppLockedTime = AppLockSettings.getLastCleanLockedAppDbTime(context);
        delta = now - lastCleanAppLockedTime;
        if (lastCleanAppLockedTime < 0 || delta > DateUtils.DAY_IN_MILLIS * 5 || delta < 0) {
            CleanLockedAppDBJobIntentService.enqueue(context);
            AppLockSettings.setLastCleanLockedAppDbTime(context, now);
        }

        long lastCleanNotificationTime = NotificationPrefs.getLastSyncNcConfigTime(context);
        delta = now - lastCleanNotificationTime;
        if (lastCleanNotificationTime < 0 || delta > DateUtils.DAY_IN_MILLIS * 6 || delta < 0) {
            SyncNCConfigJobIntentService.enqueue(context);
            NotificationPrefs.setLastSyncNcConfigTime(context, now);
        }

        long lastCleanPhotoRecycleBinTime = SimilarPhotoPrefs.getLastCleanRecycledPhotoBinTime(context);
        delta = now - lastCleanPhotoRecycleBinTime;
        if (lastCleanPhotoRecycleBinTime < 0 || delta > DateUtils.DAY_IN_MILLIS || delta < 0) {
            CleanPhotoRecycleBinJobIntentService.enqueueClean(context);
            SimilarPhotoPrefs.setLastCleanRecycledPhotoBinTime(context, now);
        }

        long lastCleanFileRecycleBinTime = FileRecycleBinPrefs.getLastCleanFileRecycleBinTime(context);
        delta = now - lastCleanFileRecycleBinTime;
        if (lastCleanFileRecycleBinTime < 0 || delta > DateUtils.DAY_IN_MILLIS || delta < 0) {
            CleanFileRecycleBinJobIntentService.enqueueCleanJob(context);
            FileRecycleBinPrefs.setLastCleanFileRecycleBinTime(context, now);
        }
    }

    @Override
    public boolean isReady() {
        if (getView() == null) {
            return false;
        }
        // isReady is true only when the auto boost prompt was just requested.
        return showIfNeeded();
    }

    public final void refreshDataIfStale(Context context) {
        long lastAppNameTime = AppPrefs.getLastScanAppNameTime(context);
        long delta = System.currentTimeMillis() - lastAppNameTime;
        // Unlike the clean jobs, a zero time also counts as never scanned. The time is written
        // only by the listener, so an update that never finishes is retried on the next start.
        if (lastAppNameTime <= 0 || delta < 0 || delta > DateUtils.DAY_IN_MILLIS) {
            AppNameUpdateTask updateTask = new AppNameUpdateTask(context);
            updateTask.setListener(() -> markAppNamesInserted(context));
            TaskExecutor.executeAsync(updateTask, new Void[0]);
        }
    }

    public final boolean showIfNeeded() {
        PermissionView view = getView();
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        // All three must hold: the feature enabled remotely, the prompt not shown before, and auto
        // boost not already on.
        if (RemoteConfig.isAutoBoostEnabled(context)
                && !AppPrefs.hasShownEnablePromptForAutoBoost(context)
                && !AutoBoostManager.getInstance(context).isEnabled()
                ) {
            view.requestPermission();
            return true;
        }

        return false;
    }

    public void handleInitGames(boolean hasApps) {
        PermissionView view = getView();
        if (view != null) {
            // The init request is cleared whatever the result, but hasInitGames is set only when
            // apps were found; AdvancedPresenter reads that flag for its red dot.
            GameSettings.setShouldInitGames(view.getContext(), false);

            if (hasApps) {
                log.trace("====>  Has Init Games");
                GameSettings.setHasInitGames(view.getContext(), true);
                view.hidePermissionHint();
            }
        }
    }

    @Override
    public void onTakeView(PermissionView view) {
        AdDataManager.getInstance().flushData();
        // The application context is passed to every startup call here instead of the view's
        // context.
        Context context = view.getContext().getApplicationContext();

        refreshDataIfStale(context);
        DailyReportController.getInstance().reportIfDue(context);
        scheduleCleanJobs(context);
        reportDeviceInfo(context);
    }
}
