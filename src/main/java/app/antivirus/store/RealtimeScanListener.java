/*
 * Handles the phases ScanListenerManager reports for a package. The second phase increments the
 * stored non-scanned count and posts an antivirus reminder once the count reaches five. The third
 * phase runs a realtime virus scan of the package. Both steps are gated on the realtime monitor
 * preference, and the scan skips packages on InstalledAppScanner's ignore list. Reminders, the
 * detection screen and toasts are posted to a Handler bound to the looper of the thread that built
 * this listener.
 */
package app.antivirus.store;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.boost.helper.ReminderManager;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.model.AppEntry;
import app.scan.dispatch.ScanListenerManager;
import app.scan.engine.ScanListener;
import app.tracker.core.EasyTracker;
import app.toast.ToastHelper;
import app.virusscan.VirusScanManager;

import com.lorririx.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.lorririx.boost.common.avengine.model.ScanResult;
import com.superstorm.cleanmaster.R;

/**
 * The realtime scan listener
 *
 */
public class RealtimeScanListener implements ScanListenerManager.ScanListener {
    public static final ThLogger log = ThLogger.forClass(RealtimeScanListener.class);

    /**
     * One callback instance is reused for every scan; it never cancels and only reports threat
     * counts to the tracker.
     */
    public final ScanListener scanCallback = new ScanCallback();
    public final Handler handler = new Handler();

    @Override
    public boolean onFirstPhase(Context context, String packageName,
            boolean interestedInResult) {
        return false;
    }

    @Override
    public boolean onSecondPhase(Context context, String packageName,
            boolean interestedInResult) {
        if (AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
            int count = AntivirusPrefs.getNonScannedAppsCount(context);
            // Example: with a stored count of 4, this call writes 5 and posts a reminder with 5.
            // Each later call raises the count and reports it again, and the method returns false
            // in every case.
            AntivirusPrefs.setNonScannedAppsCount(context, ++count);
            /* remind the user only if there are more than 4 non-scanned apps */
            if (count >= 5) {
                notifyVirusCount(context, count);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onThirdPhase(Context context, String packageName,
            boolean interestedInResult) {
        return scanForVirus(context, packageName);
    }

    public final void notifyVirusCount(Context context, int virusCount) {
        handler.post(() -> ReminderManager.getInstance(context)
                .showAntivirusNotification(virusCount));
    }

    /**
     * Returns true only when the scan finds a threat whose risk level passes VirusScanManager's
     * threshold and the detection screen is started. A disabled monitor, an ignored package, a
     * null result or a non-threat all give false.
     */
    public final boolean scanForVirus(Context context, String packageName) {
        if (!AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
            return false;
        }
        /* ignore ignored apps */
        for (AppEntry entry : InstalledAppScanner.getInstance(context).getIgnoredApps()) {
            if (entry.getPackageName().equalsIgnoreCase(packageName)) {
                log.trace("ignored this app: " + packageName);
                return false;
            }
        }

        VirusScanManager vsmgr = VirusScanManager.getInstance(context);
        ScanResult result = vsmgr.scanPackage(scanCallback, packageName);

        if (result != null && result.isThreat()) {
            boolean hasVirus = VirusScanManager.isOverThreshold(result.getRiskLevel());
            if (hasVirus) {
                handler.post(() -> RealtimeVirusDetectedActivity.start(context, result));
                return true;
            } else {
                // A threat below the threshold still gives false, but the user gets a long toast
                // built from the app's label.
                handler.post(() -> new ToastHelper(context,
                        context.getString(R.string.toast_app_is_safe,
                        AppUtils.getAppLabel(context, packageName)))
                        .show(Toast.LENGTH_LONG));
            }
        }
        return false;
    }

    public class ScanCallback implements ScanListener {

        @Override
        public boolean isCancelled() {
            return false;  /* always false */
        }

        @Override
        public void onProgress(int appIndex, int totalCount, int threatCount) {
            // Sends one tracker event for each progress callback that reports at least one threat,
            // with the threat count as its parameter.
            if (threatCount > 0) {
                EasyTracker tracker = EasyTracker.getInstance();
                EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
                params.putInt("count", threatCount);
                tracker.sendEvent("realtime_scan_virus_3rd_party", params.getParams());
            }
        }

        @Override
        public void onResult(ScanResult result, int totalCount) {
            // do nothing
        }
    }

}
