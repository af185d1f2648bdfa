/*
 * Builds the list of apps a boost may stop, picking a source by API level and usage-access
 * permission. It uses running processes below N, running services below O and usage events from O
 * on. Without that permission or platform level, it uses AdPolicy's package list. Every source
 * drops packages that PackageFilter exempts and packages marked as used within the keep-alive
 * window. The process, service and event sources add each package only once.
 */
package app.boost.apps.detect;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.boost.config.AppPrefs;
import app.boost.config.PermissionHelper;
import app.core.ThLogger;
import app.boost.apps.model.AppItem;
import app.boost.core.phoneboost.gameboost.AdPolicy;

public class RunningAppDetector {

    public static final ThLogger LOG = ThLogger.forClass(RunningAppDetector.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile RunningAppDetector instance;

    public final PackageFilter whiteList;

    public final Context context;
    public final ActivityManager activityManager;
    public final PackageManager packageManager;
    public UsageStatsManager usageStatsManager;
    /**
     * Caches package-to-uid lookups for the usage-event path; only successful lookups are stored.
     */
    public final Map<String, Integer> uidCache;
    /**
     * Package name to elapsedRealtime of its last markAppUsed call; isAllowedToKill reads it and
     * removes expired entries.
     */
    public final Map<String, Long> lastUsedTimes;

    public RunningAppDetector(Context context) {
        this.context = context.getApplicationContext();
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (PermissionHelper.isLollipopMr1OrLater()) {
            usageStatsManager =
                    (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        packageManager = this.context.getPackageManager();
        uidCache = new HashMap<>();
        lastUsedTimes = new HashMap<>();
        whiteList = PackageFilter.getInstance(this.context);
    }

    public static RunningAppDetector getInstance(Context context) {
        if (instance == null) {
            synchronized(RunningAppDetector.class) {
                if (instance == null) {
                    instance = new RunningAppDetector(context);
                }
            }
        }
        return instance;
    }

    /**
     * For example, with usage access on API 27 the events path runs, and on API 24 the services
     * path; without access, any level falls back to the AdPolicy list.
     */
    public List<AppItem> getBoostAppList() {

        if (PermissionHelper.isLollipopMr1OrLater() && PermissionHelper.isUsageGranted(context)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return getAppsFromRunningProcesses();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return getAppsFromRunningServices();
            } else {
                return getAppsFromUsageEvents();
            }
        } else {
            return getAppsFromUsageList();
        }
    }

    public final boolean isAllowedToKill(String packageName) {
        // With always-optimize on, recent use is ignored and lastUsedTimes is neither read nor
        // pruned.
        if (AppPrefs.isAlwaysOptimizeEnabled(context)) {
            return true;
        }
        // Apps used within the last five minutes are kept alive.
        if (lastUsedTimes.containsKey(packageName)) {
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            // Example: marked at 1,000,000 and checked at 1,250,000 gives 250,000, which is at
            // most 300,000, so the app is kept.
            if (SystemClock.elapsedRealtime() - lastUsedTimes.get(packageName) <= 300000L) {
                return false;
            }
            // Expired entries are removed only here, when their package is checked again.
            lastUsedTimes.remove(packageName);
        }
        return true;
    }

    public void markAppUsed(String packageName) {
        lastUsedTimes.put(packageName, SystemClock.elapsedRealtime());
    }

    public final boolean isProtected(String packageName, int uid) {
        return whiteList.isExempt(packageName, uid) || !isAllowedToKill(packageName);
    }

    public final int getUid(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            // -1 marks an empty or unknown package; isExempt treats it as a uid below 10000, so
            // such packages count as protected.
            return -1;
        }
        if (uidCache.containsKey(packageName)) {
            return uidCache.get(packageName);
        }

        // Re-checks under the class lock so that concurrent callers do not repeat the
        // PackageManager lookup for the same name.
        synchronized (RunningAppDetector.class) {
            if (uidCache.containsKey(packageName)) {
                return uidCache.get(packageName);
            }
            int uid = -1;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                uid = packageInfo.applicationInfo.uid;
                uidCache.put(packageName, uid);
            } catch (PackageManager.NameNotFoundException e) {
                LOG.error("PackageName Not Found: " + packageName);
            }
            return uid;
        }
    }

    public final List<AppItem> getAppsFromUsageList() {
        List<AppItem> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Refresh the random seed once a day.
        if (now - BatteryPrefs.getRandomSeedTime(context) >= 86400000L) {
            BatteryPrefs.saveRandomSeedTime(context);
            BatteryPrefs.saveRandomSeed(context);
        }
        List<String> packages = AdPolicy.getInstance(context).getPackageNames();
        for (String packageName : packages) {
            // The fixed uid 10000 passes PackageFilter's uid test, so only the name rules and
            // system-app status decide.
            if (isAllowedToKill(packageName) && !whiteList.isExempt(packageName, 10000)) {
                result.add(new AppItem(packageName));
            }
        }
        return result;
    }

    public final List<AppItem> getAppsFromRunningServices() {
        List<ActivityManager.RunningServiceInfo> services =
                activityManager.getRunningServices(Integer.MAX_VALUE);

        List<AppItem> list = new ArrayList<>();
        HashSet<String> pkgs = new HashSet<>();
        for (ActivityManager.RunningServiceInfo info : services) {
            String packageName = info.service.getPackageName();
            int uid = info.uid;
            if (isProtected(packageName, uid)) {
                continue;
            }
            // One package can run several services, so pkgs keeps each package name to a single
            // entry.
            if (pkgs.contains(packageName)) {
                continue;
            } else {
                pkgs.add(packageName);
            }
            list.add(new AppItem(packageName));
        }

        return list;
    }

    public final List<AppItem> getAppsFromRunningProcesses() {
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        List<AppItem> list = new ArrayList<>();
        HashSet<String> pkgs = new HashSet<>();
        for (AndroidAppProcess process : processes) {
            String packageName = process.getPackageName();
            int uid = process.uid;
            if (isProtected(packageName, uid)) {
                continue;
            }
            // A package can own several processes, so duplicates are skipped here as well.
            if (pkgs.contains(packageName)) {
                continue;
            } else {
                pkgs.add(packageName);
            }
            list.add(new AppItem(packageName));
        }

        return list;
    }

    public final List<AppItem> getAppsFromUsageEvents() {
        List<AppItem> list = new ArrayList<>();
        HashSet<String> pkgs = new HashSet<>();
        long timeEnd = System.currentTimeMillis();
        // 2,592,000,000 ms is 30 × 86,400,000, so events from the last 30 days are scanned; the
        // query end is pushed 2.5 s past now.
        long timeStart = timeEnd - 2592000000L;
        // usageStatsManager is set only from Lollipop MR1 on, which getBoostAppList checks before
        // reaching this path.
        UsageEvents events = usageStatsManager.queryEvents(timeStart, timeEnd + 2500L);
        UsageEvents.Event event;
        if (events != null) {
            event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                // One Event object is reused for every getNextEvent call; its package name is read
                // before the next call overwrites it.
                if (events.getNextEvent(event)) {
                    String packageName = event.getPackageName();
                    int uid = getUid(packageName);
                    if (isProtected(packageName, uid)) {
                        continue;
                    }
                    if (pkgs.contains(packageName)) {
                        continue;
                    } else {
                        pkgs.add(packageName);
                    }
                    list.add(new AppItem(packageName));
                }
            }
        }
        return list;
    }
}
