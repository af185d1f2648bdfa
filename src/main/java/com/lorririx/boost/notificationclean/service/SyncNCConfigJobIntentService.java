/*
 * Keeps a per-package notification config in step with the installed apps that have a launcher
 * activity. onHandleWork adds a config for each launchable package that is not yet in the set from
 * NotificationUtils.getNotificationPackageNames. It then deletes the config of each package in
 * that set that no longer has a launcher activity. Work is queued through enqueue and runs on the
 * job's worker thread.
 */
package com.lorririx.boost.notificationclean.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.JobIntentService;

import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationUtils;
import com.lorririx.boost.common.FCJobIntentService;
import app.device.PasswordValidator;
import app.core.ThLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncNCConfigJobIntentService extends FCJobIntentService {
    public static final ThLogger LOG = ThLogger.forClass(SyncNCConfigJobIntentService.class);

    public static void enqueue(Context context) {
        // JobIntentService requires every enqueue for one service class to use the same job id, so
        // this constant must not change between calls.
        JobIntentService.enqueueWork(context, SyncNCConfigJobIntentService.class, 180906, new Intent(context, SyncNCConfigJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        NotificationManagerHelper notificationManagerHelper = NotificationManagerHelper.getInstance(context);

        PackageManager pm = getPackageManager();
        Intent mintent = new Intent();
        mintent.addCategory(Intent.CATEGORY_LAUNCHER);
        mintent.setAction(Intent.ACTION_MAIN);

        // MAIN plus LAUNCHER returns one ResolveInfo per launcher activity, so a package with two
        // launcher activities appears twice in this list.
        List<ResolveInfo> launchIntent = pm.queryIntentActivities(mintent, 0);

        Set<String> nonLockedPackages = NotificationUtils.getNotificationPackageNames(context);

        Set<String> installedPackages = new HashSet<>();
        for (ResolveInfo info : launchIntent) {
            String packageName = info.activityInfo.packageName;

            if (nonLockedPackages.contains(packageName)) {
                installedPackages.add(packageName);
            } else {
                notificationManagerHelper.addConfig(packageName);
                // Adding the package here means a second launcher activity of the same package
                // takes the contains branch, so addConfig runs once per package.
                nonLockedPackages.add(packageName);
                installedPackages.add(packageName);
            }
        }

        // What is left belongs to packages that are no longer installed
        nonLockedPackages.removeAll(installedPackages);

        // When nothing is left over, the trace and the delete loop are both skipped.
        if (PasswordValidator.isEmpty(nonLockedPackages)) {
            return;
        }

        LOG.trace("remove uninstalled package configs");

        for (String removePackageName : nonLockedPackages) {
            notificationManagerHelper.deleteConfig(removePackageName);
        }
    }


}
