/*
 * Starts a background clean when a selection arrives and reports the task's start and finish to
 * the attached view. onItemSelected builds a CleanJunkTask and wires it to the shared
 * CleanCallback; on completion the callback adds the cleaned size to the saved-space total and
 * shows it. onDropView detaches the listener and cancels the running task.
 */
package com.lorririx.boost.junkclean.ui.presenter;

import android.content.Context;

import app.junkclean.JunkCleanPrefs;
import app.junk.task.CleanJunkTask;
import app.junk.model.JunkSelection;
import app.junkclean.view.JunkItemSelectView;
import app.junkclean.view.JunkScanView;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.config.AppPrefs;

public class CleanJunkPresenter extends BasePresenter<JunkScanView> implements JunkItemSelectView {

    /**
     * One listener instance is attached to every task this presenter creates, so all callbacks
     * route through the same getView() checks.
     */
    public final CleanJunkTask.CleanJunkListener cleanListener = new CleanCallback();
    public CleanJunkTask cleanTask;

    @Override
    public void onItemSelected(JunkSelection selection) {
        JunkScanView view = getView();
        if (view != null) {
            // Each selection replaces the field with a new task, so onDropView() can only reach the
            // latest one.
            cleanTask = new CleanJunkTask(view.getContext(), selection);
            cleanTask.setListener(cleanListener);
            TaskExecutor.executeAsync(cleanTask);
        }
    }

    @Override
    public void onDropView() {
        if (cleanTask != null) {
            // The listener is cleared before cancelling so that callbacks arriving after onDropView
            // never touch the view.
            cleanTask.setListener(null);
            cleanTask.cancel(true);
            cleanTask = null;
        }
    }

    /**
     * Each callback rereads getView() and does nothing when it is null, so reports arriving after
     * the view is gone are dropped.
     */
    public class CleanCallback implements CleanJunkTask.CleanJunkListener {

        @Override
        public void onStart(String packageName) {
            JunkScanView view = getView();
            if (view != null) {
                view.showScanStart();
            }
        }

        @Override
        public void onCleaned(long totalSize) {
            JunkScanView view = getView();
            if (view != null) {
                Context context = view.getContext();
                // Adds totalSize to a running sum rather than replacing it, so two cleans of 100
                // and 50 bytes leave 150 recorded.
                AppPrefs.addSavedSpaceSum(context, totalSize);
                JunkCleanPrefs.isJunkSizeCleaned(context, totalSize);
                // The view is told only after both preference writes have been made.
                view.showTotalSize(totalSize);
            }
        }
    }
}
