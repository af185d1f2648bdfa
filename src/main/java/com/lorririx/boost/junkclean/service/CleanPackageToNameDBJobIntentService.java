/*
 * Removes entries from the package-name database whose packages are no longer installed, as
 * background work queued through JobIntentService. startClean enqueues the work. onHandleWork
 * creates the PackageNameDao on first use, loads every stored package name and collects the ones
 * AppUtils reports as not installed. It then deletes those one at a time, logging each failed
 * delete and finally the number removed.
 */
package com.lorririx.boost.junkclean.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.lorririx.boost.common.FCJobIntentService;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.db.PackageNameDao;
import app.device.PasswordValidator;
import app.foreground.AppUtils;

public class CleanPackageToNameDBJobIntentService extends FCJobIntentService {
    public static final ThLogger LOG = ThLogger.forClass(CleanPackageToNameDBJobIntentService.class);
    public PackageNameDao packageNameDb;

    public static void startClean(Context context) {
        // JobIntentService expects one fixed job id per service class, so every enqueue of this
        // service passes the same value.
        JobIntentService.enqueueWork(context, CleanPackageToNameDBJobIntentService.class, 180904,
                new Intent(context, CleanPackageToNameDBJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        // The DAO is built lazily and kept in the field, so later work handled by the same service
        // instance reuses it.
        if (packageNameDb == null) {
            packageNameDb = new PackageNameDao(getApplicationContext());
        }
        List<String> allPackageNames = packageNameDb.getPackageNames();
        if (PasswordValidator.isEmpty(allPackageNames)) {
            return;
        }

        Context context = getApplicationContext();
        // Only packages missing from the device are gathered; if there are none, the method
        // returns without any database write.
        ArrayList<String> uninstalledPackageNames = new ArrayList<>();
        for (String packageName : allPackageNames) {
            if (!AppUtils.isPackageInstalled(context, packageName)) {
                uninstalledPackageNames.add(packageName);
            }
        }
        if (PasswordValidator.isEmpty(uninstalledPackageNames)) {
            return;
        }

        int cleanCount = 0;
        for (String packageName : uninstalledPackageNames) {
            // A false return is treated as a failure that is logged and not counted, and the loop
            // goes on. Example: 5 stored names, 2 uninstalled, 1 delete fails gives a logged count
            // of 1.
            boolean deleted = packageNameDb.deleteByPackage(packageName);
            if (deleted) {
                cleanCount++;
            } else {
                LOG.error("Delete package name from package_to_name failed, packageName: "
                        + packageName);
            }
        }
        LOG.trace("Cleaned uninstalled package from package to name db, count: " + cleanCount);
    }
}
