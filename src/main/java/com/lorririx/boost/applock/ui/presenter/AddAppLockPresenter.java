/*
 * Drives the add-apps screen through two background tasks. showLoading starts AppGroupTask, whose
 * listener reports the task id when it starts and passes the grouped sections to
 * showAdvancedOptions. showSelectedApps starts SaveAppsTask with the chosen packages, and its
 * onSaved calls refreshView to hide the loading state. onDropView cancels both tasks and clears
 * their listeners.
 */
package com.lorririx.boost.applock.ui.presenter;

import java.util.List;
import java.util.Set;

import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.lock.apps.task.AppGroupTask;
import app.lock.apps.task.SaveAppsTask;
import app.applock.model.PackageName;
import app.applock.ui.adapter.SectionBase;
import app.applock.ui.contract.AdvancedView;
import app.applock.ui.contract.AppSelectionView;

/**
 * Class: AddAppLockPresenter
 * 查询所有 Apps
 *
 */
public class AddAppLockPresenter extends BasePresenter<AdvancedView> implements AppSelectionView {
    public AppGroupTask appLoadTask;
    public SaveAppsTask lockTask;
    public final AppGroupTask.GroupListener appLoadListener = new AppLoadCallback();

    /**
     * Runs when the save ends and only hides the loading state; the list is not reloaded here.
     */
    public final SaveAppsTask.SaveListener lockListener = new SaveAppsTask.SaveListener() {
        @Override
        public void onSaved() {
            refreshView();
        }
    };

    @Override
    public void showLoading() {
        // With no view attached, no task is started at all.
        AdvancedView view = getView();
        if (null != view) {
            appLoadTask = new AppGroupTask(view.getContext());
            appLoadTask.setListener(appLoadListener);
            TaskExecutor.executeAsync(appLoadTask);
        }
    }

    @Override
    public void onDropView() {
        if (null != appLoadTask) {
            appLoadTask.cancel(true);
            appLoadTask.setListener(null);
            appLoadTask = null;
        }

        if (null != lockTask) {
            lockTask.cancel(true);
            lockTask.setListener(null);
            lockTask = null;
        }

        super.onDropView();
    }

    public void refreshView() {
        AdvancedView view = getView();
        if (null != view) {
            view.hideLoading();
        }
    }

    @Override
    public void showSelectedApps(Set<PackageName> apps) {
        AdvancedView view = getView();
        if (null != view) {
            // Each call replaces lockTask, so onDropView cancels only the most recent save.
            lockTask = new SaveAppsTask(view.getContext(), apps);
            lockTask.setListener(lockListener);
            TaskExecutor.executeAsync(lockTask);
        }
    }

    /**
     * Class: AppLoadCallback
     * 查询 apps 回调
     *
     */
    public class AppLoadCallback implements AppGroupTask.GroupListener {
        /**
         * The sections from the task go straight to the view, but only if it is still attached.
         */
        @Override
        public void onGroupsLoaded(List<SectionBase> groups) {
            AdvancedView view = getView();
            if (null != view) {
                view.showAdvancedOptions(groups);
            }
        }

        @Override
        public void onStart(final String taskId) {
            AdvancedView view = getView();
            if (null != view) {
                view.showLoading(taskId);
            }
        }

    }

}
