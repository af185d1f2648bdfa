/*
 * Prepares a junk scan and the storage permissions it needs. onTakeView creates the handler and
 * permission helper, so it must run before showLoading, startLegacyScan or onDropView. showLoading
 * runs a JunkScanRequest on a new thread and posts notifyScanned back through the handler, which
 * passes the stored request to the view. startLegacyScan reports granted permissions at once or
 * requests them, relaying the answer through onPermissionResult.
 */
package com.lorririx.boost.junkclean.ui.presenter;

import android.Manifest;
import android.os.Handler;

import app.appdata.JunkScanRequest;
import app.junkclean.view.JunkActivityView;
import app.junkclean.view.JunkCategoryView;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import com.lorririx.boost.common.ui.activity.ScanView2;
import com.superstorm.cleanmaster.R;

import java.util.List;

public class PrepareScanJunkPresenter extends BasePresenter<JunkCategoryView> implements JunkActivityView {
    static {
        ThLogger.forClass(PrepareScanJunkPresenter.class);
    }

    /**
     * Read and write storage access are checked and requested together; both must be granted for a
     * true result.
     */
    public final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public Handler handler;
    public RuntimePermissionHelper permissionHelper;
    public JunkScanRequest scanner;

    /**
     * Bound once as a method reference, so every permission request delivers its answer to
     * onPermissionResult.
     */
    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback = this::onPermissionResult;

    @Override
    public void onTakeView(JunkCategoryView view) {
        // Handler() binds to the looper of the thread that creates it, so posts from the scan
        // thread run back on this thread.
        handler = new Handler();
        // The receiver registered here is unregistered in onDropView(), so onDropView() must follow
        // onTakeView.
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_junk_clean);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void showLoading() {
        // A scan already in progress is cancelled first, so the field only ever holds the newest
        // request.
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }
        JunkCategoryView view = getView();
        if (view != null) {
            JunkScanRequest request = new JunkScanRequest(view.getContext());
            // The request is also captured in the lambda, so the thread scans this object even if
            // a later showLoading replaces the field.
            scanner = request;
            // scan runs off the main thread. The result reaches the view through the
            // handler.
            Thread thread = new Thread(() -> scanInBackground(request));
            thread.start();
        }
    }

    @Override
    public void startLegacyScan() {
        // The view must also be a ScanView2; any other JunkCategoryView type makes this cast
        // throw.
        ScanView2 view = (ScanView2) getView();
        if (view != null) {
            if (permissionHelper.checkPermissions(permissions)) {
                view.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(permissions, permissionCallback);
            }
        }
    }

    @Override
    public void onDropView() {
        permissionHelper.unregisterResultReceiver();
        // Drops pending notifyScanned posts so the view is not updated after onDropView.
        handler.removeCallbacksAndMessages(null);
    }

    public void scanInBackground(JunkScanRequest request) {
        request.scan(true);
        // Posting happens only after scan(true) returns, so notifyScanned sees a finished scan.
        handler.post(this::notifyScanned);
    }

    public void notifyScanned() {
        JunkCategoryView view = getView();
        if (view != null) {
            // Passes the field, not the request that just finished; if showLoading ran again
            // meanwhile, the newer request is shown.
            view.showCategory(scanner);
        }
    }

    public void onPermissionResult(List<String> granted, List<String> denied, boolean allGranted) {
        ScanView2 view = (ScanView2) getView();
        if (view != null) {
            // Only the overall outcome is forwarded; the per-permission granted and denied lists
            // are not used.
            view.onPermissionResult(allGranted);
        }
    }

    @Override
    public JunkScanRequest getCategory() {
        return scanner;
    }
}
