/*
 * Decides whether a daily report run is due and, if so, enqueues DRService. It also wires feature
 * data providers into the shared FeatureReporter and forwards reported events to the tracker.
 * Construction through the double-checked singleton installs the listener and the preference
 * handler. applyReportHandlers adds the caller's handlers and records the install time that
 * reportIfDue compares against. reportIfDue applies its checks in this order: fresh-install delay,
 * interval since the stored last report time, minimum version code.
 */
package dailyreport;

import android.app.AlarmManager;
import android.content.Context;

import app.core.ConfigStore;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.report.FeatureDataProvider;
import app.report.FeatureReporter;
import app.report.ReportCallback;
import app.tracker.core.EasyTracker;

import com.welvelix.common.dailyreport.DRService;

import java.util.Map;

public class DailyReportController {
    public static final ThLogger LOG = ThLogger.forTag("DRController");

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile DailyReportController instance;
    public ConfigStore configStore;
    /**
     * Stays 0 until applyReportHandlers runs; with 0, now minus 0 far exceeds any delay, so the
     * install check never skips.
     */
    public long freshInstallTime;

    public static DailyReportController getInstance() {
        if (instance == null) {
            synchronized (DailyReportController.class) {
                if (instance == null) {
                    instance = new DailyReportController();
                }
            }
        }
        return instance;
    }

    public DailyReportController() {
        configStore = new ConfigStore("dr_config");

        // Set report data listener
        FeatureReporter.getInstance().setDataSender(reportListener);
        FeatureReporter.getInstance().registerFeatureHandler(PreferenceFeatureReportHandler.PREFERENCE_FEATURE_ID,
                new PreferenceFeatureReportHandler());
    }

    /**
     * A null map registers nothing, but the install time is still recorded.
     */
    public void applyReportHandlers(Map<String, FeatureDataProvider> featureHandlers, long freshInstallTime) {
        if (featureHandlers != null) {
            for (String featureId : featureHandlers.keySet()) {
                FeatureReporter.getInstance().registerFeatureHandler(featureId, featureHandlers.get(featureId));
            }
        }
        this.freshInstallTime = freshInstallTime;
    }

    public void reportIfDue(Context context) {
        final long now = System.currentTimeMillis();

        long skipTimeSinceInstall = DailyReportConfig.getDelayTimeSinceFreshInstall(DEFAULT_DELAY_TIME_TIME_SINCE_FRESH_INSTALL);
        // The now > freshInstallTime guard keeps a future install time, for example after a clock
        // change, from skipping forever. With the one-day default (86,400,000 ms) and an install 3
        // hours ago, the run is skipped.
        if (now > freshInstallTime && now - freshInstallTime < skipTimeSinceInstall) {
            LOG.debug("Within skipTimeSinceInstall, no need to do DR");
            return;
        }

        long drInterval = DailyReportConfig.getInterval(DEFAULT_DAILY_REPORT_INTERVAL);
        // A missing entry reads as 0, so the first run is always past the interval check.
        long last = configStore.getLong(context, KEY_LAST_REPORT_TIME, 0L);
        if (now > last && now - last < drInterval) {
            LOG.debug("Within drInterval, no need to do DR");
            return;
        }

        // The time is saved before the version check, so a too-old app version still uses up the
        // interval and is rechecked only after the next interval.
        configStore.putLong(context, KEY_LAST_REPORT_TIME, now);

        AppUtils.VersionInfo currentVersionInfo = AppUtils.getVersionInfo(context, context.getPackageName());
        // If version info cannot be read, the minimum-version check is skipped and the report
        // proceeds.
        if (currentVersionInfo != null) {
            long minVersionCode = DailyReportConfig.getMinAppVersionCode();
            if (minVersionCode > 0 && currentVersionInfo.versionCode < minVersionCode) {
                LOG.debug("Less than the min version code. MinVersionCode: " + minVersionCode);
                return;
            }
        }

        DRService.enqueue(context);
    }

    public static final ReportCallback reportListener = new DailyReportListener();

    public static class DailyReportListener implements ReportCallback {
        @Override
        public void onReport(String eventType, Map<String, String> eventData) {
            // The event name gets the prefix, for example eventType "X" is sent as
            // "DailyReport_X".
            EasyTracker.getInstance().sendEvent(REPORT_EVENT_PREFIX + eventType, eventData);
        }
    }

    private static final long DEFAULT_DAILY_REPORT_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final long DEFAULT_DELAY_TIME_TIME_SINCE_FRESH_INSTALL = AlarmManager.INTERVAL_DAY;
    private static final String REPORT_EVENT_PREFIX = "DailyReport_";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";
}
