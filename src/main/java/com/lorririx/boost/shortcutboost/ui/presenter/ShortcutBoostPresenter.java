/*
 * Presenter behind the one-tap boost screen. onBoostCancel either reports to the view that there
 * is nothing to do (hibernation disabled) or starts a RunningAppLoadTask asynchronously. The task
 * reports through a single shared CleanCallback. That callback forwards start and result to the
 * view, if one is still attached, and records the clean time. onDestroy detaches the callback and
 * cancels the task.
 */
package com.lorririx.boost.shortcutboost.ui.presenter;

import android.content.Context;

import app.boost.main.memory.AppHibernateManager;
import app.boost.cleaner.phoneboost.CleanedRecordHelper;
import app.game.shortcut.RunningAppLoadTask;
import app.game.boost.view.BoostResultView;
import app.game.boost.view.BoostView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * 快捷杀手Presenter
 */
public class ShortcutBoostPresenter extends BasePresenter<BoostResultView> implements BoostView {

    public static final ThLogger LOG = ThLogger.forClass(ShortcutBoostPresenter.class);

    /**
     * Holds the task started most recently; it is replaced on each onBoostCancel and cleared in
     * onDestroy.
     */
    public RunningAppLoadTask cleanTask;

    public final RunningAppLoadTask.ResultListener cleanCallback = new CleanCallback();

    public class CleanCallback implements RunningAppLoadTask.ResultListener {

        @Override
        public void onStart(String taskId) {
            LOG.trace("" + "==> onCleanStart");
            // The view may already be detached when the task calls back, in which case the event
            // is dropped.
            BoostResultView view = getView();

            if (view != null) {
                view.onBoostStart();
            }
        }


        @Override
        public void onResult(boolean success, long totalCache, int cleanedAppCount) {

            BoostResultView view = getView();
            if (view != null) {
                // The last-clean time is recorded only while a view is attached, because its
                // context is needed.
                CleanedRecordHelper.setLastCleanTime(view.getContext(), System.currentTimeMillis());
                // The first flag is passed through unchanged; the activity uses it to choose
                // between a count display and a size display.
                view.onBoostResult(success, totalCache, cleanedAppCount);
            }
        }
    }

    @Override
    public void onBoostCancel() {
        BoostResultView view = getView();
        if (view != null) {
            Context viewContext = view.getContext();
            AppHibernateManager manager = AppHibernateManager.getInstance(viewContext);
            if (!manager.isEnabled()) {
                view.onBoostFinish();
                return;
            }
            cleanTask = new RunningAppLoadTask(viewContext);
            cleanTask.setListener(cleanCallback);
            TaskExecutor.executeAsync(cleanTask);
        }
    }

    @Override
    public void onDestroy() {
        if (cleanTask != null) {
            // Removes the listener before cancelling so a result still in flight cannot reach the
            // presenter after destruction.
            cleanTask.setListener(null);
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }
}
