/*
 * Intersects the launcher apps from LockManager with the recommended apps, keeping the order of
 * the recommended list. It saves the result through LockManager.saveLockedApps and records the
 * current time in AppLockSettings.
 */
package com.lorririx.boost.applock.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lorririx.boost.common.FCJobIntentService;

import java.util.ArrayList;
import java.util.List;

import app.lock.apps.LockManager;
import app.lock.apps.RecommendedAppManager;
import app.applock.model.PackageName;
import app.lock.settings.AppLockSettings;

/**
 * Refreshes the cached list of installed apps that are recommended to lock.
 */
public class RefreshInstalledRecommendToLockAppsCacheJobIntentService extends FCJobIntentService {

    /**
     * Job id 180903 must stay the same for every enqueue of this class.
     */
    public static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class, 180903,
                new Intent(context, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        List<PackageName> installedApps = LockManager.getInstance(getApplicationContext()).getLauncherApps();
        List<PackageName> recommendedSystemApps = RecommendedAppManager.getInstance(getApplicationContext()).getRecommendedApps();
        // If either list is null or empty, the method returns before saving anything or updating
        // the stored time.
        if (installedApps == null || installedApps.size() <= 0) {
            return;
        }

        if (recommendedSystemApps == null || recommendedSystemApps.size() <= 0) {
            return;
        }

        List<PackageName> recommendedAppsToCache = new ArrayList<>();
        for (PackageName app : recommendedSystemApps) {
            // Matching relies on PackageName.equals. For example, recommended [x, y] and installed
            // [y, z] give [y]. Each lookup scans the installed list.
            int index = installedApps.indexOf(app);
            if (index >= 0) {
                recommendedAppsToCache.add(app);
            }
        }

        LockManager.getInstance(getApplicationContext()).saveLockedApps(recommendedAppsToCache);
        AppLockSettings.setCacheInstalledRecommendToLockAppsTime(getApplicationContext(), System.currentTimeMillis());
    }
}
