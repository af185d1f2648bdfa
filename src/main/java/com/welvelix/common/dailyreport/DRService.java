/*
 * Runs as queued background work that reads the configured feature ids and filters them against a
 * configured minimum app version code. The remaining ids go to FeatureReporter. enqueue is the
 * entry point and onHandleWork does the filtering.
 */
package com.welvelix.common.dailyreport;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.ThinkJobIntentService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import dailyreport.DailyReportConfig;
import app.foreground.AppUtils;
import app.report.FeatureReporter;

/**
 * Service for reporting daily reports.
 */
public class DRService extends ThinkJobIntentService {
    public static final ThLogger logger = ThLogger.forTag("DRService");

    public static void enqueue(Context context) {
        Intent intent = new Intent(context, DRService.class);
        // JobIntentService expects one fixed job id per service class, so every enqueue passes the
        // same constant.
        JobIntentService.enqueueWork(context, DRService.class, 2018112209, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        String[] featureIds = DailyReportConfig.getFeatureIds();
        // A null or empty id list ends the work without calling the reporter.
        if (featureIds == null || featureIds.length <= 0) {
            logger.debug("No ids to report");
            return;
        }

        AppUtils.VersionInfo versionInfo = AppUtils.getVersionInfo(getApplicationContext(), getPackageName());
        Set<String> validFeatureIds;

        if (versionInfo != null) {
            validFeatureIds = new HashSet<>();
            for (String featureId : featureIds) {
                long minAppVersionCode = DailyReportConfig.getMinAppVersionCode();
                // An id is dropped only when a positive minimum is set and the installed code is
                // lower. A minimum of 120 with installed 115 drops it, while a minimum of 0 keeps
                // the id.
                if (minAppVersionCode > 0 && versionInfo.versionCode < minAppVersionCode) {
                    logger.debug("Less than the min version code. FeatureId: " + featureId + ", MinVersionCode: " + minAppVersionCode);
                } else {
                    validFeatureIds.add(featureId);
                }
            }
        } else {
            // Without version info nothing can be compared, so every id is reported. The set also
            // collapses duplicate ids.
            validFeatureIds = new HashSet<>(Arrays.asList(featureIds));
        }

        FeatureReporter.getInstance().reportFeatures(this, validFeatureIds);
    }
}
