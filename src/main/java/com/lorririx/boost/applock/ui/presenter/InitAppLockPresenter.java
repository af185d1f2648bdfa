/*
 * Loads recommended apps in the background when the presenter is created and relays the task's
 * start and result to an AppLockStatusView. Each listener callback checks for a view first, and
 * onDestroy detaches the listener and cancels the task so nothing is delivered afterward.
 */
package com.lorririx.boost.applock.ui.presenter;

import java.util.List;
import java.util.Set;

import app.lock.apps.task.RecommendedAppsTask;
import app.applock.model.PackageName;
import app.applock.ui.contract.AppLockStatusView;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class InitAppLockPresenter extends BasePresenter<AppLockStatusView> {

    public RecommendedAppsTask.RecommendedListener listener = new RecommendedCallback();
    public RecommendedAppsTask task;

    @Override
    public void onCreate() {
        startLoadRecommendedApps();
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before cancelling keeps a task that has already finished from
        // calling back into a destroyed presenter.
        if (task != null) {
            task.setListener(null);
            task.cancel(true);
            task = null;
        }
    }

    public final void startLoadRecommendedApps() {
        AppLockStatusView view = getView();
        // Without a view there is no Context, so nothing is loaded and task stays null.
        if (view != null) {
            task = new RecommendedAppsTask(view.getContext());
            task.setListener(listener);
            TaskExecutor.executeAsync(task);
        }
    }

    public class RecommendedCallback implements RecommendedAppsTask.RecommendedListener {

        @Override
        public void onAppsLoaded(List<PackageName> recommended, Set<PackageName> lockedApps) {
            AppLockStatusView view = getView();
            if (view != null) {
                view.showAppStatus(recommended, lockedApps);
            }
        }

        @Override
        public void onStart(String taskId) {
            AppLockStatusView view = getView();
            if (view != null) {
                view.showLoading(taskId);
            }
        }
    }
}
