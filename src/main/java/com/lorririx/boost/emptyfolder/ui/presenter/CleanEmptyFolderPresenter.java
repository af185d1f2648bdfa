/*
 * Deletes a given list of folders in the background for the cleaning view. showPaths builds a
 * DeleteFoldersTask on the view's context, attaches the shared callback and runs it through
 * TaskExecutor. The callback hides loading on start and passes the finished result to the view,
 * skipping both when the view is gone. onDropView detaches the callback before cancelling, so no
 * late callback reaches this presenter.
 */
package com.lorririx.boost.emptyfolder.ui.presenter;

import java.util.List;

import app.emptyfolder.scan.task.DeleteFoldersTask;
import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.ui.view.CleanedPathView;
import app.emptyfolder.ui.view.EmptyFolderCleanView;
import app.core.TaskExecutor;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class CleanEmptyFolderPresenter extends BasePresenter<EmptyFolderCleanView> implements CleanedPathView {

    public DeleteFoldersTask scanTask;

    public final DeleteFoldersTask.Callback callback = new CleanCallback();

    public class CleanCallback implements DeleteFoldersTask.Callback {

        @Override
        public void onStart(final String taskId) {
            EmptyFolderCleanView view = getView();
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void onFinished(int result) {
            EmptyFolderCleanView view = getView();
            if (view != null) {
                view.showProgress(result);
            }
        }
    }

    @Override
    public void showPaths(List<FolderEntry> paths) {
        EmptyFolderCleanView view = getView();
        if (view != null) {
            // A new task replaces the field; an earlier task is not cancelled here.
            scanTask = new DeleteFoldersTask(view.getContext(), paths);
            scanTask.setCallback(callback);
            TaskExecutor.executeAsync(scanTask);
        }
    }


    @Override
    public void onDropView() {
        if (scanTask != null) {
            scanTask.setCallback(null);
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onDropView();
    }
}
