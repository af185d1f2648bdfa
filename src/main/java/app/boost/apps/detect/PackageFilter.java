/*
 * Decides which packages must never be offered for killing. isExempt resolves the default home app
 * the first time it runs, then returns true for empty names and this app's own package. It also
 * exempts uids below 10000, Android's first application uid, along with a fixed set of system
 * package and process names, the launcher, com.google.android.* packages, and names containing
 * either fixed substring. Every remaining package is checked as a system app through a per-package
 * cache.
 */
package app.boost.apps.detect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.foreground.AppUtils;

public class PackageFilter {

    @SuppressLint("StaticFieldLeak")
    public static volatile PackageFilter instance;

    public Context context;
    public PackageManager packageManager;
    public String launcherPackage;
    /**
     * Memoizes AppUtils.isSystemApp per package name; entries never expire, so each package is
     * looked up once for the life of the process.
     */
    public Map<String, Boolean> resultCache = new HashMap<>();

    public PackageFilter(Context context) {
        this.context = context.getApplicationContext();
        packageManager = this.context.getPackageManager();
    }

    public static PackageFilter getInstance(Context context) {
        if (instance == null) {
            synchronized(PackageFilter.class) {
                if (instance == null) {
                    instance = new PackageFilter(context);
                }
            }
        }
        return instance;
    }

    public boolean isExempt(String packageName, int uid) {
        // launcherPackage stays null when no home activity resolves, so the lookup is retried on
        // each call until one is found.
        if (launcherPackage == null) {
            loadLauncherPackage();
        }

        // The || chain short-circuits, so the cached system-app check runs only for names that
        // passed every cheaper test before it.
        if (TextUtils.isEmpty(packageName)
                || context.getPackageName().equals(packageName)
                || uid < 10000
                || "system".equals(packageName)
                || "com.android.systemui".equals(packageName)
                || "com.android.phone".equals(packageName)
                || "com.android.settings".equals(packageName)
                || "android.process.acore".equals(packageName)
                || "android.process.media".equals(packageName)
                || (launcherPackage != null && launcherPackage.equals(packageName))
                || packageName.startsWith("com.google.android.")
                || isSystemApp(packageName)
                || packageName.contains("welvelix")
                || packageName.contains("dcmobile")
                ) {
            return true;
        }
        return false;
    }

    public boolean isSystemApp(String packageName) {
        if (resultCache.containsKey(packageName)) {
            return resultCache.get(packageName);
        } else {
            boolean result = AppUtils.isSystemApp(context, packageName);
            resultCache.put(packageName, result);
            return result;
        }
    }

    public final void loadLauncherPackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits resolution to activities declaring CATEGORY_DEFAULT.
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                launcherPackage = activityInfo.packageName;
            }
        }
    }
}
