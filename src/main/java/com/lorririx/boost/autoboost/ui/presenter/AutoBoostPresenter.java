/*
 * Starts a memory clean over a given collection of running apps and forwards the task's start and
 * progress callbacks to the attached BoostView. showRunningApps builds the task from the view's
 * context, attaches the one shared listener and runs it off the calling thread. onDestroy detaches
 * the listener and cancels the task.
 */
package com.lorririx.boost.autoboost.ui.presenter;

import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.Collection;

import app.boost.view.BoostView;
import app.boost.view.RunningAppsView;
import app.boost.task.MemoryCleanTask;
import app.core.ThLogger;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class AutoBoostPresenter extends BasePresenter<BoostView> implements RunningAppsView {
    public static final ThLogger LOG = ThLogger.forClass(AutoBoostPresenter.class);
    public MemoryCleanTask scanTask;
    public final MemoryCleanTask.MemoryCleanListener scanListener = new ScanListener();

    public class ScanListener implements MemoryCleanTask.MemoryCleanListener {

        @Override
        public void onCleaned(long progress, int appsCount) {
            // Callbacks can arrive after the view has detached, so a null view means the update is
            // dropped.
            BoostView view = AutoBoostPresenter.this.getView();
            if (view != null) {
                view.showProgress(progress, appsCount);
            }
        }

        @Override
        public void onStart(String taskId) {
            AutoBoostPresenter.LOG.trace("==> onFindStart");
            BoostView view = AutoBoostPresenter.this.getView();
            if (view != null) {
                view.startBoosting();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.scanTask != null) {
            // Clearing the listener before cancelling keeps any late callback from reaching this
            // presenter after destruction.
            this.scanTask.setListener(null);
            this.scanTask.cancel(true);
            this.scanTask = null;
        }
    }

    @Override
    public void showRunningApps(Collection<RunningApp> list) {
        BoostView view = getView();
        // Nothing starts when no view is attached, since the task needs the view's context.
        if (view != null) {
            this.scanTask = new MemoryCleanTask(view.getContext(), list);
            this.scanTask.setListener(this.scanListener);
            TaskExecutor.executeAsync(this.scanTask, new Void[0]);
        }
    }
}
