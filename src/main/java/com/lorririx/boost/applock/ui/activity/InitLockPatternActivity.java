/*
 * Finishes first-time app lock setup. start leaves the chosen packages in TempDataStore and
 * launches this screen, and onCreate reads them back. Once a pattern is drawn, saveLockPattern
 * runs SaveAppLockTask off the main thread. The task stores the pattern as the primary lock, adds
 * the packages to the locked list and marks the settings as inited. Its result reaches
 * SetupCompleteCallback, which turns locking on, starts monitoring, opens AppLockMainActivity and
 * finishes. onDestroy detaches and cancels the task, so a result that arrives later does not reach
 * this activity.
 */
package com.lorririx.boost.applock.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.core.TaskExecutor;
import async.task.TrackedTask;
import app.common.core.util.TempDataStore;
import app.lock.apps.LockCrypto;
import app.lock.apps.LockManager;
import app.applock.model.PackageName;
import app.lock.settings.AppLockSettings;

/**
 * Class: InitLockPatternActivity
 * 初始化 AppLock 图案
 *
 */
public class InitLockPatternActivity extends ChooseLockPatternActivity {

    /**
     * The running save task, kept so onDestroy can detach and cancel it; it is null before any
     * save and after onDestroy.
     */
    public SaveAppLockTask saveTask;
    public final SaveAppLockTask.SaveAppLockCallback setupCallback = new SetupCompleteCallback();

    /**
     * Key shared by start, which writes the selected packages, and onCreate, which reads them.
     */
    public static final String KEY_SELECTED_APPS = "init_applock_pattern://selected_apps";

    /**
     * 启动并传入选中的 Apps
     */
    public static void start(final Activity activity, final Set<PackageName> pkgSet) {
        final Intent intent = new Intent(activity, InitLockPatternActivity.class);
        // The selected apps are handed over through TempDataStore under KEY_SELECTED_APPS, not as an
        // intent extra. onCreate reads them back from the same key.
        TempDataStore.getInstance().put(KEY_SELECTED_APPS, pkgSet);
        activity.startActivity(intent);
    }

    /**
     * 保存图案
     */
    @Override
    public void saveLockPattern(final String pattern) {
        // Each call creates a new task from the selectedApps read in onCreate; if nothing was
        // stored under the key this is null and the task saves only the pattern.
        saveTask = new SaveAppLockTask(this, pattern, selectedApps);
        saveTask.setCallback(setupCallback);
        TaskExecutor.executeAsync(saveTask);
    }

    public Set<PackageName> selectedApps;

    @Override
    public void onCreate(final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Unchecked cast of whatever start stored under the key; the result is null if the key
        // holds nothing.
        selectedApps = (Set<PackageName>) TempDataStore.getInstance().get(KEY_SELECTED_APPS);
    }

    @Override
    public void onDestroy() {
        // The callback is cleared before cancelling, so even if onTaskResult still runs it finds a
        // null callback and skips onFinished for this destroyed activity.
        if (null != saveTask) {
            saveTask.setCallback(null);
            saveTask.cancel(true);
            saveTask = null;
        }

        super.onDestroy();
    }

    /**
     * Class: SetupCompleteCallback
     * 设置完成
     *
     */
    public class SetupCompleteCallback implements SaveAppLockTask.SaveAppLockCallback {

        @Override
        public void onStart(final String taskId) {
        }

        @Override
        public void onFinished() {
            // Locking is enabled only here, after runTask has stored the pattern and the apps, so
            // monitoring starts with a lock already saved.
            LockManager lockMgr = LockManager.getInstance(InitLockPatternActivity.this);
            lockMgr.setLockEnabled(true);
            lockMgr.startMonitor();

            startActivity(new Intent(InitLockPatternActivity.this, AppLockMainActivity.class));
            finish();
        }

    }

    /**
     * Does the saving on a worker thread and relays onBeforeRun and onTaskResult to the callback,
     * if one is set.
     */
    public static class SaveAppLockTask extends TrackedTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        public Context appContext;
        public String pattern;
        public Set<PackageName> selectedApps;
        public SaveAppLockCallback callback;

        public SaveAppLockTask(final Context ctx, final String pwd, final Set<PackageName> selectedApps) {
            appContext = ctx.getApplicationContext();
            pattern = pwd;
            this.selectedApps = selectedApps;
        }

        @Override
        public void onBeforeRun() {
            if (null != callback) {
                callback.onStart(getTaskId());
            }
        }

        @Override
        public void onTaskResult(final Void result) {
            if (null != callback) {
                callback.onFinished();
            }
        }

        public void setCallback(final SaveAppLockCallback callback) {
            this.callback = callback;
        }

        @Override
        public Void runTask(final Void... params) {
            // 保存密码
            LockCrypto.setPrimaryLock(appContext, pattern);

            // 添加 selected apps
            if (null != selectedApps) {
                // The PackageName set is turned into plain package strings, because addLockedApps
                // takes a list of strings.
                List<String> packages = new ArrayList<>(selectedApps.size());
                for (final PackageName pn : selectedApps) {
                    packages.add(pn.getPackageName());
                }

                // Runs only when a set was handed over; an empty set yields an empty list.
                LockManager.getInstance(appContext).addLockedApps(packages);
            }

            // 设置 true
            AppLockSettings.setInited(appContext, true);
            // Void task: the null only marks completion so that onTaskResult fires.
            return null;
        }

        /**
         * onStart receives the task id before the work runs, and onFinished is called after the
         * save completes.
         */
        public interface SaveAppLockCallback {
            void onStart(final String taskId);
            void onFinished();
        }
    }
}
