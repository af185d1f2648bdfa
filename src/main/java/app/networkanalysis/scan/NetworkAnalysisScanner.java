/*
 * Runs a repeating scan on a Timer. Each run passes the stored result through the data manager's
 * config and removes white-listed apps from its list. It sorts the remaining apps, appends the
 * white-listed ones at the end and reports both the result and the set of non-white-listed apps to
 * the listener. startScan replaces any earlier timer, and the listener is read on the timer thread
 * at each run.
 */
package app.networkanalysis.scan;

import android.content.Context;

import app.data.DataManager;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.NetworkAnalysisResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkAnalysisScanner {

    public Timer timer;

    public TimerTask scanTask;

    public NetworkAnalysisResult result;

    public ScanListener listener;

    public Context context;

    public NetworkAnalysisScanner(Context context) {
        this.context = context;
    }

    /**
     * Both fields are nulled because a cancelled Timer rejects new schedules with an exception, so
     * the next startScan has to create a fresh one.
     */
    public void cancelScan() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }

    public void startScan(NetworkAnalysisResult result) {
        if (timer != null) {
            cancelScan();
        }
        if (timer == null) {
            timer = new Timer();
        }
        this.result = result;
        scanTask = new ScanTask();
        if (timer != null) {
            // This is fixed-delay scheduling: the first run comes after 1000 ms, and each later
            // run starts 2000 ms after the previous one began.
            timer.schedule(scanTask, 1000L, 2000L);
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {

        /**
         * needLockApps holds every app from that run that did not match the white list.
         */
        void onScanFinished(NetworkAnalysisResult result, Set<AppNetworkStats> needLockApps);

    }

    public class ScanTask extends TimerTask {

        @Override
        public void run() {
            NetworkAnalysisResult scanResult = DataManager.getInstance(context).applyConfig(result);
            List<AppNetworkStats> apps = scanResult.getApps();
            List<AppNetworkStats> systemApps = new ArrayList<>(apps.size());
            WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
            List<AppNetworkStats> whiteList = whiteListManager.getWhiteList();
            Set<AppNetworkStats> needLockApps = new HashSet<>();
            // An explicit iterator lets white-listed entries be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<AppNetworkStats> iterator = apps.iterator(); iterator.hasNext(); ) {
                AppNetworkStats appNetworkStats = iterator.next();
                if (whiteList.contains(appNetworkStats)) {
                    systemApps.add(appNetworkStats);
                    iterator.remove();
                } else {
                    needLockApps.add(appNetworkStats);
                }
            }
            // White-listed apps go after the sorted rest of the list
            Collections.sort(apps);
            apps.addAll(systemApps);
            scanResult.setApps(apps);
            // The field is read once so the null check and the call use the same reference even if
            // setListener runs meanwhile.
            ScanListener listener = NetworkAnalysisScanner.this.listener;
            if (listener != null) {
                listener.onScanFinished(scanResult, needLockApps);
            }
        }

    }

}
