/*
 * Runs a memory clean over a given set of running apps in the background and passes its start and
 * result to the attached view. showRunningApps builds the task, gives it the shared cleanListener
 * and launches it through TaskExecutor. Each listener callback fetches the view again and does
 * nothing if none is attached, because the view can go away while the task runs. onDestroy clears
 * the listener before cancelling, so no late callback reaches the presenter after destruction.
 */
package com.lorririx.boost.phoneboost.ui.presenter;

import app.boost.cleaner.phoneboost.CleanedRecordHelper;
import app.boost.task.MemoryCleanTask;
import app.iap.view.PurchaseView;
import app.iap.view.RunningAppView;
import app.core.ThLogger;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.Collection;

public class CleanMemoryPresenter extends BasePresenter<PurchaseView> implements RunningAppView
{
    public static final ThLogger LOGGER = ThLogger.forClass(CleanMemoryPresenter.class);
    /**
     * Holds the task started by the latest showRunningApps call so that onDestroy can stop it;
     * null when nothing has started or after destroy.
     */
    public MemoryCleanTask cleanTask;
    public final MemoryCleanTask.MemoryCleanListener cleanListener = new CleanListener();

    @Override
    public void onDestroy()
    {
        if (this.cleanTask != null)
        {
            // The listener is cleared before the cancel so nothing is delivered to this presenter
            // during or after cancellation.
            this.cleanTask.setListener(null);
            this.cleanTask.cancel(true);
            this.cleanTask = null;
        }
    }

    /**
     *
     * @param apps the apps to clean
     */
    @Override
    public void showRunningApps(Collection<RunningApp> apps)
    {
        PurchaseView view = getView();
        if (view != null)
        {
            // The task needs the view's context, so with no view attached the call does nothing
            // and no clean runs.
            this.cleanTask = new MemoryCleanTask(view.getContext(), apps);
            this.cleanTask.setListener(this.cleanListener);
            TaskExecutor.executeAsync(this.cleanTask, new Void[0]);
        }
    }

    public class CleanListener implements MemoryCleanTask.MemoryCleanListener
    {
        @Override
        public void onCleaned(long cleanedMemory, int totalApps)
        {
            PurchaseView view = CleanMemoryPresenter.this.getView();
            if (view != null)
            {
                // The last clean time is saved only while a view is attached, and before the
                // progress update reaches the view.
                CleanedRecordHelper.setLastCleanTime(view.getContext(), System.currentTimeMillis());
                view.updateProgress(cleanedMemory, totalApps);
            }
        }

        @Override
        public void onStart(String taskId)
        {
            CleanMemoryPresenter.LOGGER.trace("==> onCleaningStart");
            PurchaseView view = CleanMemoryPresenter.this.getView();
            if (view != null)
            {
                view.showLoading();
            }
        }
    }
}
