/*
 * Removes lock entries for packages that are no longer installed. It reads the locked package
 * names from LockManager, keeps those that AppUtils reports as not installed, and unlocks them in
 * one unlockApps call.
 */
package com.lorririx.boost.applock.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lorririx.boost.common.FCJobIntentService;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.foreground.AppUtils;
import app.device.PasswordValidator;
import app.lock.apps.LockManager;

public class CleanLockedAppDBJobIntentService extends FCJobIntentService {
    public static final ThLogger LOG = ThLogger.forClass(CleanLockedAppDBJobIntentService.class);

    /**
     * JobIntentService requires the same job id, 180905, for every enqueue of this class.
     */
    public static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, CleanLockedAppDBJobIntentService.class, 180905,
                new Intent(context, CleanLockedAppDBJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();
        LockManager lockManager = LockManager.getInstance(context);
        List<String> lockedPackages = lockManager.getLockedPackages();
        // With no locked packages, nothing is checked or changed.
        if (!PasswordValidator.isEmpty(lockedPackages)) {
            List<String> packagesToRemove = new ArrayList<>();
            for (String packageName : lockedPackages) {
                if (!AppUtils.isPackageInstalled(context, packageName)) {
                    packagesToRemove.add(packageName);
                }
            }

            if (!PasswordValidator.isEmpty(packagesToRemove)) {
                // The count returned by unlockApps is only logged.
                int count = lockManager.unlockApps(packagesToRemove);
                LOG.trace("Cleaned uninstalled package from applock db, count: " + count);
            }
        }
    }
}
