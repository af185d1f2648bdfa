/*
 * Drives the empty-folder scan screen: it checks storage permissions and runs ScanTask. onTakeView
 * creates and registers a RuntimePermissionHelper, which startLegacyScan needs, so the view must
 * be taken first. startLegacyScan reports the read and write external-storage permissions at once
 * when granted, and otherwise requests them and reports through onPermissionResult.
 * onCleanFinished starts a fresh ScanTask whose listener forwards progress and the found folders
 * to the view. onDropView unregisters the helper and detaches and cancels any scan.
 */
package com.lorririx.boost.emptyfolder.ui.presenter;

import android.Manifest;

import com.superstorm.cleanmaster.R;

import java.util.List;

import app.emptyfolder.scan.task.ScanTask;
import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.ui.view.CleanFinishedView;
import app.emptyfolder.ui.view.EmptyFolderScanView;
import app.core.ThLogger;
import app.core.TaskExecutor;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class EmptyFolderMainPresenter extends BasePresenter<EmptyFolderScanView> implements CleanFinishedView {
    public static final ThLogger LOG = ThLogger.forClass(EmptyFolderMainPresenter.class);
    /**
     * Both permissions must be held; checkPermissions and requestPermissions each receive this
     * whole array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public ScanTask scanTask;
    public RuntimePermissionHelper permissionHelper;

    public final ScanTask.Listener scanCallback = new ScanCallback();
    /**
     * Bound to onPermissionResult, which forwards only the all-granted flag.
     */
    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback =
            this::onPermissionResult;

    public class ScanCallback implements ScanTask.Listener {
        @Override
        public void onStart(final String taskId) {
            // Start is only logged; the view is told nothing until progress arrives.
            LOG.trace("onFindEmptyFolderStart, taskId: " + taskId);
        }

        @Override
        public void onProgress(int result) {
            EmptyFolderScanView view = getView();
            if (view != null) {
                view.showScanProgress(result);
            }
        }

        @Override
        public void onResult(List<FolderEntry> result) {
            EmptyFolderScanView view = getView();
            if (view != null) {
                view.showFolders(result);
            }
        }
    }

    @Override
    public void startLegacyScan() {
        EmptyFolderScanView view = getView();
        if (view != null) {
            // When the permissions are already held the view is told true straight away, without a
            // request round-trip.
            if (permissionHelper.checkPermissions(PERMISSIONS)) {
                view.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(PERMISSIONS, permissionCallback);
            }
        }
    }

    /**
     * The granted and denied lists are ignored; the view receives only whether every permission
     * was granted.
     */
    public void onPermissionResult(List grantedList, List deniedList, boolean allPermissionsGranted) {
        EmptyFolderScanView view = getView();
        if (view != null) {
            view.onPermissionResult(allPermissionsGranted);
        }
    }

    @Override
    public void onTakeView(EmptyFolderScanView view) {
        // The helper is tied to the view's context, and its result receiver must be unregistered
        // in onDropView.
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_empty_folder_cleaner);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void onCleanFinished() {
        EmptyFolderScanView view = getView();
        if (view != null) {
            // A fresh scan after cleaning refreshes the list. Any previous task is detached and
            // cancelled first.
            if (scanTask != null) {
                scanTask.setListener(null);
                scanTask.cancel(true);
            }
            scanTask = new ScanTask(view.getContext());
            scanTask.setListener(scanCallback);
            TaskExecutor.executeAsync(scanTask);
        }
    }

    @Override
    public void onDropView() {
        // Assumes onTakeView ran first; after this the helper is null until a view is taken again.
        permissionHelper.unregisterResultReceiver();
        permissionHelper = null;
        if (scanTask != null) {
            scanTask.setListener(null);
            scanTask.cancel(true);
            scanTask = null;
        }
    }
}
