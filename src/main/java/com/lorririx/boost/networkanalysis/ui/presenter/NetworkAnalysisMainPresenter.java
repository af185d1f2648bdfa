/*
 * Runs the network scan behind the analysis screen and pushes its results to the view on the
 * thread that attached it. onTakeView creates the handler, the scanner, the permission helper and
 * a connectivity receiver, and onDropView releases them. onStart checks the phone-state permission
 * before the view animates; onStop shows the empty state and starts the scan from a new thread
 * seeded with the stored summary. Each scan result is posted as a SummaryUpdateTask, which reads
 * the connected flag kept up to date by the connectivity receiver.
 */
package com.lorririx.boost.networkanalysis.ui.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.superstorm.cleanmaster.R;

import app.data.DataManager;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.NetworkAnalysisResult;
import app.networkanalysis.scan.NetworkAnalysisScanner;
import app.notify.clean.ui.NotifyCleanCallback;
import app.notify.clean.ui.NotifyCleanView;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import runtime.permission.RuntimePermissionHelper;

import java.util.List;
import java.util.Set;

public class NetworkAnalysisMainPresenter extends BasePresenter<NotifyCleanView> implements NotifyCleanCallback, NetworkAnalysisScanner.ScanListener {
    public static final ThLogger LOG = ThLogger.forClass(NetworkAnalysisMainPresenter.class);

    /**
     * Created in onTakeView on the calling thread; every scan result is delivered through it.
     */
    public Handler handler;
    public NetworkAnalysisScanner speedMonitor;

    public RuntimePermissionHelper permissionHelper;
    /**
     * Starts true and is changed only by the connectivity receiver; when false, the view zeroes
     * its traffic figures.
     */
    public boolean connected = true;

    /**
     * READ_PHONE_STATE is the only permission checked before the analysis starts.
     */
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    @Override
    public void onStart() {
        NotifyCleanView view = getView();
        if (view != null) {
            // If granted, the view starts its animation at once; otherwise the answer arrives
            // later through permissionCallback.
            if (permissionHelper.checkPermissions(permissions)) {
                view.setLoading(true);
            } else {
                permissionHelper.requestPermissions(permissions, permissionCallback);
            }
        }
    }

    @Override
    public void onScanFinished(NetworkAnalysisResult summary, Set<AppNetworkStats> set) {
        // Scan results may arrive off the main thread. The handler is bound to the looper of the
        // thread that ran onTakeView, and view updates are posted there.
        handler.post(new SummaryUpdateTask(summary, set));
    }

    @Override
    public void onStop() {
        NotifyCleanView view = getView();
        if (view != null) {
            LOG.trace("==> startNetworkAnalysis");
            view.showEmptyState();

            // The stored summary is read and the scan started on a new thread rather than the
            // calling one, since this is called from the activity's onStart.
            new Thread(new InitSummaryTask(view)).start();
        }
    }

    @Override
    public void stopAnalysis() {
        NotifyCleanView view = getView();
        if (view != null) {
            // The scan is cancelled before refresh, which then empties the list if a scan had been
            // started.
            speedMonitor.cancelScan();
            view.refresh();
        }
    }

    @Override
    public void onDropView() {
        NotifyCleanView view = getView();
        if (view != null) {
            // The listener is cleared before cancelling so that a late result cannot reach this
            // presenter. The receivers unregistered here are the ones registered in onTakeView.
            speedMonitor.setListener(null);
            speedMonitor.cancelScan();

            view.getContext().unregisterReceiver(connectivityReceiver);
            permissionHelper.unregisterResultReceiver();

            super.onDropView();
        }
    }

    @Override
    public void onTakeView(NotifyCleanView view) {
        super.onTakeView(view);

        // 声明
        handler = new Handler();
        speedMonitor = new NetworkAnalysisScanner(view.getContext());
        speedMonitor.setListener(this);

        // 初始化授权
        int to = R.string.title_network_analysis;
        permissionHelper = new RuntimePermissionHelper(view.getContext(), to);
        // Registered here and unregistered in onDropView.
        permissionHelper.registerResultReceiver();

        // 监听网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        view.getContext().registerReceiver(connectivityReceiver, filter);
    }

    public class PermissionResultHandler implements RuntimePermissionHelper.PermissionResultCallback {
        @Override
        public void onPermissionResult(List<String> grantedList, List<String> deniedList, boolean all) {
            NotifyCleanView view = getView();
            if (view != null) {
                // A false value for all makes the view finish.
                view.setLoading(all);
            }
        }
    }

    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback = new PermissionResultHandler();

    // Loads the initial summary off the main thread and starts the scan
    public class InitSummaryTask implements Runnable {
        /**
         * Captured when the task is created, so its context is used even if the view is dropped
         * before the task runs.
         */
        public final NotifyCleanView view;

        public InitSummaryTask(NotifyCleanView view) {
            this.view = view;
        }

        @Override
        public void run() {
            DataManager dm = DataManager.getInstance(view.getContext());
            NetworkAnalysisResult summary = dm.getConfig();

            LOG.trace("Init Summary speed" + summary.getForegroundBytes() + " " + summary.getBackgroundBytes() + " " + summary.getWifiBytes() + " " + summary.getMobileBytes());

            // The stored summary is the scanner's starting point; results return through
            // onScanFinished.
            speedMonitor.startScan(summary);
        }
    }

    // 显示更新的数据
    public class SummaryUpdateTask implements Runnable {

        public final NetworkAnalysisResult result;
        /**
         * Passed to the view as the selected apps to restore on the first fill.
         */
        public final Set apps;

        public SummaryUpdateTask(NetworkAnalysisResult summary, Set set) {
            this.result = summary;
            this.apps = set;
        }

        @Override
        public void run() {
            // The view is fetched again when the task runs, because it may have been dropped since
            // the post.
            NotifyCleanView view = getView();
            if (view != null) {
                LOG.trace("Current Summary speed" + result.getWifiBytes() + " " + result.getMobileBytes());
                view.showNotificationList(connected, result, apps);
            }
        }
    }

    // 检测网络刷新
    public class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION broadcasts are handled, with the action compared ignoring
            // case.
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())) {
                NotifyCleanView view = getView();
                if (view != null) {
                    String disconnected = view.getContext().getString(R.string.desc_no_network);

                    DataManager dataManager = DataManager.getInstance(context);
                    String value = dataManager.getValue();
                    // The connection counts as lost only when the stored network name equals the
                    // no-network text ignoring case; any other value, such as another network's
                    // name, sets connected to true.
                    connected = !disconnected.equalsIgnoreCase(value);
                    view.showMessage(value);
                }
            }
        }
    }

    // 检测网络的变化
    public final BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver();
}
