/*
 * Drives an app list screen: it loads installed-app records on a background task, shows them, then
 * runs a follow-up check over that same list. Selected package sets go through a storage
 * permission check before a BackupTask runs on them, with its progress forwarded to the view and,
 * for multi-package selections, a list reload posted once it finishes. A separate queue hands
 * packages to the view for uninstall one at a time, and enterSelectionMode takes the next one or
 * reloads the list once the queue is empty. onTakeView creates the data access object and
 * permission helper that later calls use, and onDestroy cancels every task and detaches its
 * callback.
 */
package com.lorririx.boost.appmanager.ui.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.appinfo.db.AppInfoDao;
import app.appinfo.db.SizeCache;
import app.backup.apk.task.BackupTask;
import app.appinfo.model.AppInfo;
import app.appmanager.list.view.AppListView;
import app.appmanager.list.view.AppSelectionView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import async.task.TrackedTask;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class AppManagerPresenter extends BasePresenter<AppListView> implements AppSelectionView {

    public static final ThLogger LOGGER = ThLogger.forClass(AppManagerPresenter.class);

    /**
     * Packages still waiting to be handed to the view for uninstall; filled by setSelectedItems
     * and consumed from index 0 by removeNextPending.
     */
    public List<String> pendingPackages;
    /**
     * Last list delivered by LoadAppsTask; startCheckTask does nothing while this is still null.
     */
    public List<AppInfo> appList;
    public LoadAppsTask loadAppsTask;
    public CheckTask checkTask;
    public BackupTask deleteTask;
    public AppInfoDao appModel;
    public RuntimePermissionHelper permissionHelper;
    /**
     * Set in onTakeView when the stored app data is not up to date, and cleared by updateViewState
     * once it is; while set, the view is told a permission is required.
     */
    public boolean needRefresh = false;
    /**
     * Set only by multi-package selections, so the list is reloaded after that backup finishes;
     * single-package selections leave it as it is.
     */
    public boolean pendingRefresh = false;
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final LoadAppsTask.LoadCallback loadListener = new LoadListener();
    public final CheckTask.CheckCallback checkListener = new CheckListener();
    public final BackupTask.ProgressListener deleteListener = new DeleteListener();

    public void startCheck() {
        startCheckTask();
    }

    public final void startCheckTask() {
        AppListView view = getView();
        if (view != null && appList != null) {
            checkTask = new CheckTask(view.getContext(), appList);
            checkTask.setCallback(checkListener);
            TaskExecutor.executeAsync(checkTask, new Void[0]);
        }
    }

    /**
     * Returns true whenever the queue is non-empty, even with no view attached; in that case the
     * head is not removed, so the same package is offered again on the next call. False means the
     * queue is empty or was never filled.
     */
    public final boolean removeNextPending() {
        if (pendingPackages != null && pendingPackages.size() > 0) {
            String pkg = pendingPackages.get(0);
            AppListView view = getView();
            if (view != null) {
                pendingPackages.remove(pkg);
                view.requestUninstall(pkg);
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public final void startDeleteTask(Set<String> packages) {
        AppListView view = getView();
        if (view != null) {
            deleteTask = new BackupTask(view.getContext(), packages);
            deleteTask.setListener(deleteListener);
            TaskExecutor.executeAsync(deleteTask, new Void[0]);
        }
    }

    /**
     * Reads needRefresh into a local before possibly clearing it: if the data was stale at attach
     * time but is now up to date, the flag is cleared, the check restarts, and the view then hears
     * onPermissionGranted. If the data is still stale, the flag stays set and onPermissionRequired
     * is reported.
     */
    public void updateViewState() {
        AppListView view = getView();
        if (view != null) {
            boolean needRefresh = this.needRefresh;

            AppInfoDao appRepository = AppInfoDao.getInstance(view.getContext());
            boolean isDirty = !appRepository.isUpToDate();

            if (needRefresh && !isDirty) {
                this.needRefresh = false;
                startCheck();
            }

            if (this.needRefresh) {
                view.onPermissionRequired();
            } else {
                view.onPermissionGranted();
            }
        }
    }

    /**
     * With both storage permissions already held the delete starts at once; otherwise the
     * request's callback starts it only on success, and a denied request leaves pendingRefresh as
     * it was.
     */
    public final void checkPermissionAndDelete(Set<String> packages) {
        if (getView() == null) {
            return;
        }

        if (!permissionHelper.checkPermissions(storagePermissions)) {
            permissionHelper.requestPermissions(storagePermissions, new PermissionCallback(packages));
        } else {
            startDeleteTask(packages);
        }
    }

    @Override
    public void onTakeView(AppListView appListView) {
        LOGGER.trace("==>  onTakeView");
        this.appModel = AppInfoDao.getInstance(appListView.getContext());
        SizeCache.getInstance().reset();
        // needRefresh records whether the data was stale at the moment the view attaches;
        // updateViewState re-checks it on each resume.
        needRefresh = !AppInfoDao.getInstance(appListView.getContext()).isUpToDate();

        permissionHelper = new RuntimePermissionHelper(appListView.getContext(), R.string.backup);
        // Registered here and unregistered in onDestroy, so each attached view gets one register
        // and one unregister.
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void setSelectedPackages(Set<String> packages) {
        if (getView() != null) {
            pendingRefresh = true;
            checkPermissionAndDelete(packages);
        }
    }

    @Override
    public void selectPackage(String packageName) {
        Set<String> packages = new HashSet<>();
        packages.add(packageName);
        checkPermissionAndDelete(packages);
    }

    /**
     * Shares the app's label, not the package name, through the view; null or empty names are
     * ignored.
     */
    @Override
    public void deselectPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            String label = appModel.getAppLabel(packageName);
            AppListView view = getView();
            if (view != null) {
                view.shareText(label);
            }

        }
    }

    @Override
    public void setSelectedItems(Set<String> hashSet) {
        if (hashSet != null) {
            // Copied into a list so packages are taken in order from index 0; for a set of three,
            // this call issues the first uninstall request, two later enterSelectionMode calls
            // issue the others, and a third enterSelectionMode finds the queue empty and reloads
            // the list.
            pendingPackages = new ArrayList<>(hashSet);
            removeNextPending();
        }
    }

    @Override
    public void enterSelectionMode() {
        if (!removeNextPending()) {
            clearSelection();
        }
    }

    @Override
    public void clearSelection() {
        // Empties the uninstall queue and reloads the app list; the loaded result then starts the
        // check through LoadListener.
        if (pendingPackages != null) {
            pendingPackages.clear();
        }
        AppListView view = getView();
        if (view != null) {
            loadAppsTask = new LoadAppsTask(view.getContext());
            loadAppsTask.setCallback(loadListener);
            TaskExecutor.executeAsync(loadAppsTask, new Void[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewState();
    }

    @Override
    public void onDestroy() {
        // Each task is cancelled and its callback cleared, so a result arriving after destruction
        // never reaches this presenter's listeners.
        if (loadAppsTask != null) {
            loadAppsTask.cancel(true);
            loadAppsTask.setCallback(null);
            loadAppsTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask.setCallback(null);
            checkTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask.setListener(null);
            deleteTask = null;
        }

        if (permissionHelper != null) {
            permissionHelper.unregisterResultReceiver();
        }
    }

    /**
     * Loads every app record from AppInfoDao off the main thread; onBeforeRun and onTaskResult
     * report to the callback only when one is set.
     */
    public static class LoadAppsTask extends TrackedTask<Void, Void, List<AppInfo>> {

        public LoadCallback callback;

        @SuppressLint("StaticFieldLeak")
        public Context context;

        public LoadAppsTask(Context context) {
            // Keeps the application context so the static task does not hold the view's own
            // context.
            this.context = context.getApplicationContext();
        }

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBeforeRun() {
            if (callback != null) {
                callback.onStart(getTaskId());
            }
        }

        @Override
        public List<AppInfo> runTask(Void... args) {
            return AppInfoDao.getInstance(context).loadAllApps();
        }

        @Override
        public void onTaskResult(List<AppInfo> result) {
            if (callback != null) {
                callback.onAppsLoaded(result);
            }
        }

        public interface LoadCallback {
            void onAppsLoaded(List<AppInfo> appInfos);

            void onStart(String taskId);
        }

    }

    public class LoadListener implements LoadAppsTask.LoadCallback {
        @Override
        public void onAppsLoaded(List<AppInfo> appInfos) {
            // Stored before startCheckTask runs below, since that method skips the check while
            // appList is null.
            appList = appInfos;
            AppListView view = getView();
            if (view != null) {
                view.hideProgress();
                view.showAppList(appInfos);
            }

            startCheckTask();
        }

        @Override
        public void onStart(String taskId) {
            AppListView view = getView();
            if (view != null) {
                view.showProgress();
            }
        }
    }

    /**
     * Runs AppInfoDao.checkApps over the same list instance held in appList; the Boolean result
     * goes to the callback, whose listener here only logs completion.
     */
    public static class CheckTask extends TrackedTask<Void, Void, Boolean> {

        public final List<AppInfo> apps;

        @SuppressLint("StaticFieldLeak")
        public final Context context;

        public CheckCallback callback;

        public CheckTask(Context context, List<AppInfo> apps) {
            this.context = context.getApplicationContext();
            this.apps = apps;
        }

        public void setCallback(CheckCallback callback) {
            this.callback = callback;
        }

        @Override
        public Boolean runTask(Void... args) {
            AppInfoDao appRepository = AppInfoDao.getInstance(context);
            return appRepository.checkApps(apps);
        }

        @Override
        public void onTaskResult(Boolean result) {
            if (callback != null) {
                callback.onCheckFinished(result);
            }
        }

        public interface CheckCallback {
            void onCheckFinished(boolean needRefresh);
        }
    }

    public class CheckListener implements CheckTask.CheckCallback {

        @Override
        public void onCheckFinished(boolean needRefresh) {
            LOGGER.trace("LoadAllAppsSize Completed");
        }
    }

    /**
     * Forwards backup progress to the view, and after the final result optionally schedules a
     * reload of the app list.
     */
    public class DeleteListener implements BackupTask.ProgressListener {
        @Override
        public void onItemStarted(String packageName, int index) {
            AppListView view = getView();
            if (view != null) {
                view.showBackupProgress(packageName, index);
            }
        }

        @Override
        public void onProgress(int progress, int total) {
            AppListView view = getView();
            if (view != null) {
                // The view receives total first, then progress.
                view.updateBackupProgress(total, progress);
            }
        }

        @Override
        public void onFinished(boolean success, int size, int count) {
            AppListView view = getView();
            if (view != null) {
                view.showBackupResult(success, size, count);
                // The reload goes through a Handler built with no arguments, which binds to the
                // calling thread's looper, so clearSelection runs after this callback returns
                // rather than inside it.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    Handler handler = new Handler();
                    handler.post(new RefreshRunnable());
                }
            }
        }

        public class RefreshRunnable implements Runnable {
            @Override
            public void run() {
                clearSelection();
            }
        }
    }

    public class PermissionCallback implements RuntimePermissionHelper.PermissionResultCallback {

        /**
         * Holds the requested packages until the user answers the permission prompt; when
         * grantSuccess is false, nothing is deleted.
         */
        public final Set packages;

        public PermissionCallback(Set packages) {
            this.packages = packages;
        }

        @Override
        public void onPermissionResult(List<String> permissions, List<String> grantedPermissions, boolean grantSuccess) {
            if (grantSuccess) {
                startDeleteTask(packages);
            }
        }
    }

}
