/*
 * Drives the duplicate-files screen: storage permission checking, scan and clean tasks, and the
 * group list they exchange. startLegacyScan reports to the view at once when PERMISSIONS are
 * already held; otherwise it requests them and forwards the helper's callback to the view.
 * onDeleteFinished starts a DuplicateScanTask, and its FindListener stores the found groups in
 * files. showFiles hands those groups and the chosen files to a DuplicateCleanTask, and
 * CleanListener replaces files with the groups it returns. Every callback checks for an attached
 * view before touching it or files.
 */
package com.lorririx.boost.duplicatefiles.ui.presenter;

import app.core.TaskExecutor;
import app.core.ThLogger;
import app.duplicate.clean.DuplicateCleanTask;
import app.duplicate.clean.DuplicateScanTask;
import app.duplicate.model.FileGroup;
import app.duplicate.model.ScanResult;
import app.duplicate.view.DuplicateDeleteView;
import app.duplicate.view.DuplicateFilesView;
import com.lorririx.boost.bigfiles.model.FileInfo;
import com.lorririx.boost.common.ui.activity.ScanView2;
import com.superstorm.cleanmaster.R;

import java.util.List;
import java.util.Set;

import lib.common.core.ui.mvp.presenter.BasePresenter;
import runtime.permission.RuntimePermissionHelper;

/**
 * Presenter for the duplicate-files screen. It owns the scan task, the clean task and the
 * permission helper, all created after onTakeView and released in onDestroy.
 */
public class DuplicateFilesMainPresenter extends BasePresenter<DuplicateFilesView> implements DuplicateDeleteView {
    public static final ThLogger LOG = ThLogger.forClass(DuplicateFilesMainPresenter.class);

    /**
     * The same array is passed to both the check in startLegacyScan and the request, so both
     * storage permissions are asked for together.
     */
    public static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public RuntimePermissionHelper permissionHelper;

    public DuplicateScanTask findTask;
    public DuplicateCleanTask cleanTask;
    /**
     * Groups from the last completed scan or clean. It stays null until one of them delivers while
     * a view is attached, and showFiles passes it as it is to the clean task.
     */
    public List<FileGroup> files;

    /**
     * Held in a field so each request gets the same instance; it only forwards to the presenter's
     * onPermissionResult.
     */
    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback = new RuntimePermissionHelper.PermissionResultCallback() {
        @Override
        public final void onPermissionResult(List grantedPermissions, List deniedPermissions, boolean forever) {
            DuplicateFilesMainPresenter.this.onPermissionResult(grantedPermissions, deniedPermissions, forever);
        }
    };

    public final DuplicateScanTask.CleanProgressListener findListener = new FindListener();
    public final DuplicateCleanTask.CleanListener cleanListener = new CleanListener();

    @Override
    public void startLegacyScan() {
        ScanView2 view = getView();
        if (view != null) {
            // When the permissions are already held, the view gets true without a dialog;
            // otherwise the answer arrives later through permissionCallback.
            if (permissionHelper.checkPermissions(PERMISSIONS)) {
                view.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(PERMISSIONS, permissionCallback);
            }
        }
    }

    @Override
    public void showFiles(Set<FileInfo> toClean) {
        DuplicateFilesView view = getView();
        if (view != null) {
            // Built from files, so the clean task works on the groups shown by the latest scan or
            // clean, together with the selection in toClean.
            cleanTask = new DuplicateCleanTask(view.getContext(), files, toClean);
            cleanTask.setCallback(cleanListener);
            TaskExecutor.executeAsync(cleanTask);
        }
    }

    @Override
    public void onDestroy() {
        permissionHelper.unregisterResultReceiver();
        permissionHelper = null;

        // Each task has its callback cleared before it is cancelled, and then the field is nulled;
        // the next onDeleteFinished or showFiles creates a fresh task.
        if (findTask != null) {
            findTask.setListener(null);
            findTask.cancel(true);
            findTask = null;
        }

        if (cleanTask != null) {
            cleanTask.setCallback(null);
            cleanTask.cancel(true);
            cleanTask = null;
        }

        super.onDestroy();
    }

    public void onPermissionResult(List grantedPermissions, List deniedPermissions, boolean show) {
        ScanView2 view = getView();
        if (view != null) {
            // The view receives the third argument, the flag the helper passes as forever, not a
            // grant status computed from the two lists.
            view.onPermissionResult(show);
        }
    }

    @Override
    public void onTakeView(DuplicateFilesView view) {
        super.onTakeView(view);
        // A new helper is created and registered on every attach, replacing the previous one;
        // onDestroy unregisters the last.
        if (permissionHelper != null) {
            permissionHelper.unregisterResultReceiver();
        }
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_duplicate_files_cleaner);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void onDeleteFinished() {
        DuplicateFilesView view = getView();
        if (view != null) {
            findTask = new DuplicateScanTask(view.getContext());
            findTask.setListener(findListener);
            TaskExecutor.executeAsync(findTask);
        }
    }

    public class FindListener implements DuplicateScanTask.CleanProgressListener {
        @Override
        public void onStart(String taskId) {
            LOG.trace("==> onFindDuplicateFilesStart " + taskId);

            DuplicateFilesView view = getView();
            if (view != null) {
                view.showScanFinished();
            }
        }

        @Override
        public void onComplete(ScanResult result) {
            DuplicateFilesView view = getView();
            if (view != null) {
                // files is updated only when a view is attached, so a result arriving after detach
                // is dropped and the previous groups stay.
                files = result.groups;
                view.showScanResult(result);
            }
        }

        @Override
        public void onProgress(int num, long toFreed) {
            DuplicateFilesView view = getView();
            if (view != null) {
                view.showSelectionSummary(num, toFreed);
            }
        }
    }

    public class CleanListener implements DuplicateCleanTask.CleanListener {
        @Override
        public void onResult(List<FileGroup> groups) {
            DuplicateFilesView view = getView();
            if (view != null) {
                files = groups;
                view.showGroups(files);
            }
        }

        @Override
        public void onStart(String taskId) {
            LOG.trace("==> onCleanStart, taskId: " + taskId);
        }
    }
}
