package com.lorririx.boost.bigfiles.ui.presenter;

import android.Manifest;

import app.bigfiles.scan.DeleteFilesTask;
import app.bigfiles.scan.FileScanTask;
import app.bigfile.view.BigFileDeleteView;
import app.bigfile.view.BigFileView;
import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.ScanView2;
import com.superstorm.cleanmaster.R;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.core.TaskExecutor;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

/**
 * Presenter for the big-file screen. permissionHelper exists only between onTakeView and
 * onDropView, so the scan, permission and task calls must happen inside that window.
 */
public class ScanBigFilesPresenter extends BasePresenter<BigFileView> implements BigFileDeleteView {

    public static final ThLogger LOG = ThLogger.forClass(ScanBigFilesPresenter.class);

    public FileScanTask findTask;
    public DeleteFilesTask deleteTask;

    public RuntimePermissionHelper permissionHelper;
    public String[] permissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE};

    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback;
    /**
     * The callbacks are built once so the same instances can be set on each task and later cleared
     * by onDropView.
     */
    public final FileScanTask.ScanListener findCallback;
    public final DeleteFilesTask.DeleteCallback deleteCallback;

    public ScanBigFilesPresenter() {
        permissionCallback = new PermissionCallback();
        findCallback = new FindCallback();
        deleteCallback = new DeleteCompleteCallback();
    }

    @Override
    public void startLegacyScan() {
        ScanView2 view = getView();
        if (view != null) {
            // If both storage permissions are already held, the view is told at once. Otherwise
            // the answer arrives later through permissionCallback.
            if (permissionHelper.checkPermissions(permissions)) {
                view.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(permissions, permissionCallback);
            }
        }
    }

    @Override
    public void showDeletedFiles(Set<FileInfo> files) {
        BigFileView view = getView();
        if (view != null) {
            // Each call replaces deleteTask without touching the earlier one, so onDropView can
            // cancel only the most recent task.
            deleteTask = new DeleteFilesTask(view.getContext(), files);
            deleteTask.setListener(deleteCallback);
            TaskExecutor.executeAsync(deleteTask);
        }
    }

    @Override
    public void updateDeleteProgress(int cleared, int total) {
        BigFileView view = getView();
        if (view != null) {
            // As with deleteTask, only the latest findTask is kept for cancellation.
            findTask = new FileScanTask(view.getContext(), cleared, total);
            findTask.setListener(findCallback);
            TaskExecutor.executeAsync(findTask);
        }
    }

    @Override
    public void onDropView() {
        // permissionHelper is nulled here, so calling onDropView a second time, or before
        // onTakeView, throws NullPointerException.
        permissionHelper.unregisterResultReceiver();
        permissionHelper = null;
        if (findTask != null) {
            // The listener is detached before cancel so a task ending during cancellation cannot
            // call back into this presenter.
            findTask.setListener(null);
            findTask.cancel(true);
            findTask = null;
        }
        if (deleteTask != null) {
            deleteTask.setListener(null);
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    @Override
    public void onTakeView(BigFileView view) {
        // The receiver registered here is unregistered in onDropView, so the two calls must stay
        // paired.
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_big_files);
        permissionHelper.registerResultReceiver();
    }

    public class PermissionCallback implements RuntimePermissionHelper.PermissionResultCallback {

        @Override
        public void onPermissionResult(

            List<String> satisfiedPermissions,

            List<String> deniedPermissions,

            boolean denyPermanently) {

            // The result may arrive after the view has detached, so every callback re-checks
            // getView for null.
            ScanView2 view = getView();
            if (view != null) {
                view.onPermissionResult(denyPermanently);
            }
        }
    }

    public class FindCallback implements FileScanTask.ScanListener {

        @Override
        public void onScanStarted(String startsWith) {
            LOG.trace("==> onFindBigFilesStart");
            BigFileView view = getView();
            if (view != null) {
                view.showPreparing();
            }
        }

        @Override
        public void onScanFinished(List<FileInfo> files) {
            LOG.trace("==> onFindBigFilesComplete");
            BigFileView view = getView();
            if (view != null) {
                // This sorts the task's list in place by FileInfo's natural order, so the list
                // must be mutable.
                Collections.sort(files);
                view.showFiles(files);
            }
        }
    }

    public class DeleteCompleteCallback implements DeleteFilesTask.DeleteCallback {
        @Override
        public void onFilesDeleted(Set<FileInfo> files) {
            LOG.trace("==> onDeleteComplete");
            BigFileView view = getView();
            if (view != null) {
                view.showSelectedFiles(files);
            }
        }
    }
}
