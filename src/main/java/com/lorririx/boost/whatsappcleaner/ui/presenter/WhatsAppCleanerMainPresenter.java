/*
 * Checks the two storage permissions, loads storage stats for the view, and reloads them after a
 * file group is deleted. onTakeView creates the permission helper and registers its result
 * receiver. startLegacyScan then reports granted straight away or requests the permissions, and
 * the answer comes back through PermissionCallback. hideLoading starts a LoadStatsTask whose
 * result goes to view.onScanResult. showDetail starts a FileDeleteTask whose onDeleted runs
 * hideLoading again when the permissions hold, and onResume does the same. onDropView unregisters
 * the helper and cancels both tasks.
 */
package com.lorririx.boost.whatsappcleaner.ui.presenter;

import android.Manifest;

import com.superstorm.cleanmaster.R;

import app.cleaner.task.FileDeleteTask;
import app.cleaner.task.LoadStatsTask;
import app.scan.model.FileGroup;
import app.scan.model.ScanResult;
import app.cleaner.view.AppScanView;
import app.cleaner.view.JunkDetailView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class WhatsAppCleanerMainPresenter extends BasePresenter<AppScanView>
        implements JunkDetailView {
    static {
        ThLogger.forClass(WhatsAppCleanerMainPresenter.class);
    }

    public RuntimePermissionHelper permissionHelper;
    public LoadStatsTask junkSummaryTask;
    public FileDeleteTask junkRecordTask;

    /**
     * The same array is used for both the check and the request, so they always cover the same
     * pair.
     */
    public String[] permissions =
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            };

    @Override
    public void startLegacyScan() {
        AppScanView view = getView();
        if (view != null) {
            // When the check passes the view hears true at once. Otherwise the answer arrives
            // later through permissionListener.
            boolean hasPermission = permissionHelper.checkPermissions(permissions);
            if (hasPermission) {
                view.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(permissions, permissionListener);
            }
        }
    }

    @Override
    public void showDetail(FileGroup fileGroup) {
        AppScanView view = getView();
        if (view != null) {
            // The task is built from the group's files alone and needs no context.
            junkRecordTask = new FileDeleteTask(fileGroup.getFiles());
            junkRecordTask.setListener(storageListener);
            TaskExecutor.executeAsync(junkRecordTask);
        }
    }

    @Override
    public void onResume() {
        // The check runs again on every resume, so stats reload once the permissions are present
        // without a second request.
        boolean hasPermission = permissionHelper.checkPermissions(permissions);
        if (hasPermission) {
            hideLoading();
        }
    }

    @Override
    public void onDropView() {
        // This requires onTakeView to have run first, since permissionHelper is created there.
        // onResume and onDeleted also need the helper, so they must not run after onDropView.
        permissionHelper.unregisterResultReceiver();
        permissionHelper = null;

        if (junkSummaryTask != null) {
            junkSummaryTask.setListener(null);
            junkSummaryTask.cancel(true);
            junkSummaryTask = null;
        }

        if (junkRecordTask != null) {
            junkRecordTask.setListener(null);
            junkRecordTask.cancel(true);
            junkRecordTask = null;
        }
    }

    @Override
    public void onTakeView(AppScanView view) {
        // The helper needs the view's context. Registering its result receiver here pairs with the
        // unregister in onDropView.
        permissionHelper =
                new RuntimePermissionHelper(
                        view.getContext(), R.string.title_whatsapp_cleaner);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void hideLoading() {
        AppScanView view = getView();
        if (view != null) {
            // Only the most recent stats task is held in the field, and only that one is cancelled
            // in onDropView.
            junkSummaryTask = new LoadStatsTask(view.getContext());
            junkSummaryTask.setListener(summaryListener);
            TaskExecutor.executeAsync(junkSummaryTask);
        }
    }

    public final RuntimePermissionHelper.PermissionResultCallback permissionListener =
            new PermissionCallback();
    /**
     * Each listener is a single instance shared by every task. As inner classes they reach the
     * view through getView.
     */
    public final FileDeleteTask.DeleteListener storageListener = new StorageListener();
    public final LoadStatsTask.StatsListener summaryListener = new SummaryCallback();

    public class PermissionCallback implements RuntimePermissionHelper.PermissionResultCallback {
        @Override
        public void onPermissionResult(
                List<String> deniedPermissions,
                List<String> grantedPermissions,
                boolean allGranted) {

            AppScanView view = getView();
            // Only the allGranted flag is passed on; the lists of denied and granted permissions
            // are not used.
            if(view != null)
                view.onPermissionResult(allGranted);
        }
    }

    public class SummaryCallback implements LoadStatsTask.StatsListener {
        @Override
        public void onStart(String message) {
            AppScanView view = getView();
            if (view != null) {
                view.showMessage(message);
            }
        }

        @Override
        public void onDone(ScanResult scanResult) {
            AppScanView view = getView();
            if (view != null) {
                view.onScanResult(scanResult);
            }
        }
    }

    public class StorageListener implements FileDeleteTask.DeleteListener {

        @Override
        public void onDeleted() {
            // to update junk summary
            boolean hasPermission = permissionHelper.checkPermissions(permissions);
            // This is the same check as in onResume, so a finished delete reloads stats only while
            // both permissions are held.
            if (hasPermission) {
                hideLoading();
            }
        }
    }
}
