/*
 * Samples per-app and device-wide network traffic on a background thread and posts per-second byte
 * rates on the EventBus. getTraffic picks a collector by API level; each collector lists candidate
 * packages from running processes, services or recent usage events, drops exempt or recently
 * launched ones, and stores each uid's cumulative counters. fillTrafficStats later turns those
 * counters into deltas and hands leftover device bytes to one app through distributeRemainder.
 * MonitorThread runs that pair of calls around a sleep for as long as monitorToken matches its own
 * token.
 */
package app.networkanalysis.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseLongArray;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.appdata.AppNameStore;
import app.boost.apps.detect.PackageFilter;
import app.boost.config.AppPrefs;
import app.boost.config.PermissionHelper;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.AppTrafficRecord;
import app.networkanalysis.model.NetworkAnalysisResult;
import app.boost.main.feature.screen.ScreenDispatcher;

import org.greenrobot.eventbus.EventBus;

import com.jaredrummler.android.processes.AndroidProcesses;

public class TrafficMonitor {

    public static final ThLogger logger = ThLogger.forClass(TrafficMonitor.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile TrafficMonitor instance;
    public Context context;
    public PackageManager packageManager;
    public PackageFilter whitelistFilter;
    public AppNameStore labelResolver;
    public NetworkStatsManager networkStatsManager;
    public UsageStatsManager usageStatsManager;
    public ActivityManager activityManager;
    public ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    /**
     * Maps a package name to SystemClock.elapsedRealtime() in ms, as recorded by recordLaunchTime;
     * isNotRecentlyLaunched reads it and drops entries older than five minutes.
     */
    public Map<String, Long> launchTimeByPackage;
    /**
     * Cache for getUidForPackage that the process and service collectors also fill directly. A
     * failed lookup is never stored, so an unknown package is queried again on every call.
     */
    public Map<String, Integer> uidByPackage;
    /**
     * Zero means no monitor should run. Otherwise it holds the elapsedRealtime at which the
     * current MonitorThread was started, and a thread whose own token differs exits at its next
     * check.
     */
    public volatile long monitorToken;
    /**
     * Device-wide byte counters from the previous sample, which MonitorThread uses to compute
     * per-second rates; start resets them so the first rate covers only one interval.
     */
    public volatile long lastRxBytes;
    public volatile long lastTxBytes;
    /**
     * Guards start so the monitor thread and the screen listener are set up once per instance.
     */
    public boolean started;

    /**
     * Keeps only the application context for the static singleton. NetworkStatsManager is fetched
     * only on API 23+, and every path below that uses it is taken only on API 23+.
     */
    @SuppressLint("HardwareIds")
    public TrafficMonitor(Context context) {
        this.lastRxBytes = TrafficStats.getTotalRxBytes();
        this.lastTxBytes = TrafficStats.getTotalTxBytes();
        this.monitorToken = 0;
        this.started = false;
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.networkStatsManager = (NetworkStatsManager) this.context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }

        if (PermissionHelper.isLollipopMr1OrLater()) {
            this.usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        this.uidByPackage = new HashMap<>();
        this.launchTimeByPackage = new HashMap<>();
        this.whitelistFilter = PackageFilter.getInstance(this.context);
        this.labelResolver = new AppNameStore(this.context);
    }

    /**
     * Builds the shared instance lazily with double-checked locking on the volatile field; the
     * context passed on later calls is ignored.
     */
    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor(context);
                }
            }
        }

        return instance;
    }

    /**
     * Below API 23 the collector uses the process list with TrafficStats; on 23 the process list
     * plus recent events; on 24–25 running services plus recent events; from 26 on recent events
     * only. The result holds cumulative per-uid counters and must later go through
     * fillTrafficStats to become deltas.
     */
    public NetworkAnalysisResult getTraffic() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getLegacyTraffic();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getProcessTraffic();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getRunningServiceTraffic();
        } else {
            return getUsageStatsTraffic();
        }
    }

    /**
     * Second half of a sample: turns the cumulative counters a collector stored in each app into
     * deltas since that snapshot, and returns null for null input. Current values come from
     * TrafficStats below API 23 and from the NetworkStatsManager summary otherwise, the same
     * source the collector used on that level.
     */
    public NetworkAnalysisResult fillTrafficStats(NetworkAnalysisResult result) {
        if (result == null) {
            return null;
        } else {
            long systemWifiUpload = 0;
            long systemWifiDownload = 0;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                for (AppNetworkStats appNetworkStats : result.getApps()) {
                    int uid = appNetworkStats.getUid();
                    long currWifiUpload = TrafficStats.getUidTxBytes(uid);
                    long currWifiDownload = TrafficStats.getUidRxBytes(uid);
                    // Example: stored upload 10000 and counter now 14000 give a delta of 4000, so
                    // wifiUpload is 2000. That half is written as the app's mobile upload; a
                    // negative half is written as 0 but still added to the system sum unclamped.
                    long totalWifiUploadBytes = currWifiUpload - appNetworkStats.getWifiUpload();
                    long totalWifiDownloadBytes = currWifiDownload - appNetworkStats.getWifiDownload();
                    long wifiUpload = totalWifiUploadBytes / 2;
                    long wifiDownload = totalWifiDownloadBytes / 2;
                    long mobileUpload = wifiUpload;
                    long mobileDownload = wifiDownload;
                    if (wifiUpload < 0) {
                        mobileUpload = 0;
                    }

                    if (wifiDownload < 0) {
                        mobileDownload = 0;
                    }

                    appNetworkStats.setMobileUpload(mobileUpload);
                    appNetworkStats.setMobileDownload(mobileDownload);
                    systemWifiUpload += wifiUpload;
                    systemWifiDownload += wifiDownload;
                    // Overwrites the stored snapshot with the current counter, so after this call
                    // the wifi fields again hold cumulative totals.
                    appNetworkStats.setWifiUpload(currWifiUpload);
                    appNetworkStats.setWifiDownload(currWifiDownload);
                }

                // AppNetworkStats' natural order decides which app comes first. That app receives
                // any remainder below and supplies the label that MonitorThread posts.
                Collections.sort(result.getApps());
                this.distributeRemainder(result, systemWifiUpload, systemWifiDownload);
                return result;
            } else {
                // Same arithmetic as the branch above, with current values from a fresh all-time
                // summary over mobile and wifi.
                Pair<SparseLongArray, SparseLongArray> resultPair = this.queryUidTrafficMaps();
                SparseLongArray uploadStats = resultPair.first;
                SparseLongArray downloadStats = resultPair.second;
                Iterator<AppNetworkStats> appIterator = result.getApps().iterator();

                while (appIterator.hasNext()) {
                    AppNetworkStats appNetworkStats = appIterator.next();
                    int uid = appNetworkStats.getUid();
                    // A uid missing from the map reads as 0 from SparseLongArray.get, so both
                    // branches give the same value.
                    long currWifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                    long currWifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                    long totalWifiUploadBytes = currWifiUpload - appNetworkStats.getWifiUpload();
                    long totalWifiDownloadBytes = currWifiDownload - appNetworkStats.getWifiDownload();
                    long wifiUpload = totalWifiUploadBytes / 2;
                    long wifiDownload = totalWifiDownloadBytes / 2;
                    long mobileUpload = wifiUpload;
                    long mobileDownload = wifiDownload;
                    if (wifiUpload < 0) {
                        mobileUpload = 0;
                    }

                    if (wifiDownload < 0) {
                        mobileDownload = 0;
                    }

                    appNetworkStats.setMobileUpload(mobileUpload);
                    appNetworkStats.setMobileDownload(mobileDownload);
                    systemWifiUpload += wifiUpload;
                    systemWifiDownload += wifiDownload;
                    appNetworkStats.setWifiUpload(currWifiUpload);
                    appNetworkStats.setWifiDownload(currWifiDownload);
                }

                Collections.sort(result.getApps());
                this.distributeRemainder(result, systemWifiUpload, systemWifiDownload);
                return result;
            }
        }
    }

    /**
     * Splits the device totals against the per-app sums from fillTrafficStats. The collector
     * stored device transmit and receive totals in the foreground and background slots, so the
     * remaining values are device-wide deltas since that snapshot. Whatever the apps' halved
     * deltas do not account for is added to one app. Afterwards the result holds the new device
     * totals, with the transmit and receive deltas in the wifi and mobile slots.
     */
    public final void distributeRemainder(NetworkAnalysisResult result, long systemWifiUpload, long systemWifiDownload) {
        long totalUpload = TrafficStats.getTotalTxBytes();
        long totalDownload = TrafficStats.getTotalRxBytes();
        // Example: a snapshot tx of 1,000,000 and a current 1,008,000 give remainingUpload 8000;
        // with the apps' sum at 5000, calculatedWifiUpload is 3000.
        long remainingUpload = totalUpload - result.getForegroundBytes();
        long remainingDownload = totalDownload - result.getBackgroundBytes();
        long calculatedWifiUpload = remainingUpload - systemWifiUpload;
        long calculatedWifiDownload = remainingDownload - systemWifiDownload;
        List<AppNetworkStats> appNetworkStats = result.getApps();
        // When the apps reported any traffic, the excess goes to the first sorted app. If the
        // device delta does not exceed the apps' sum, that sum is reported instead and nothing is
        // added.
        if (systemWifiUpload + systemWifiDownload > 0) {
            if (remainingUpload > systemWifiUpload) {
                if (!PasswordValidator.isEmpty(appNetworkStats)) {
                    appNetworkStats.get(0).setMobileUpload(appNetworkStats.get(0).getMobileUpload() + calculatedWifiUpload);
                }
            } else {
                remainingUpload = systemWifiUpload;
            }

            if (remainingDownload > systemWifiDownload) {
                if (!PasswordValidator.isEmpty(appNetworkStats)) {
                    appNetworkStats.get(0).setMobileDownload(appNetworkStats.get(0).getMobileDownload() + calculatedWifiDownload);
                }
            } else {
                remainingDownload = systemWifiDownload;
            }
        } else if (!PasswordValidator.isEmpty(appNetworkStats)) {
            // With no app traffic at all, both excesses go to the first listed app whose package
            // is in AppWhitelist, or to the first app when none matches.
            boolean hasWhitelistedApp = false;
            List<String> whitelist = AppWhitelist.getInstance().getPackages();
            Iterator<AppNetworkStats> appIterator = appNetworkStats.iterator();

            while (appIterator.hasNext()) {
                AppNetworkStats app = appIterator.next();
                if (whitelist.contains(app.getPackageName())) {
                    app.setMobileUpload(app.getMobileUpload() + calculatedWifiUpload);
                    app.setMobileDownload(app.getMobileDownload() + calculatedWifiDownload);
                    hasWhitelistedApp = true;
                    break;
                }
            }

            if (!hasWhitelistedApp) {
                appNetworkStats.get(0).setMobileUpload(appNetworkStats.get(0).getMobileUpload() + calculatedWifiUpload);
                appNetworkStats.get(0).setMobileDownload(appNetworkStats.get(0).getMobileDownload() + calculatedWifiDownload);
            }
        } else {
            // With no apps the loop above never ran, so both sums are zero and are reported as the
            // deltas.
            remainingUpload = systemWifiUpload;
            remainingDownload = systemWifiDownload;
        }

        // The result ends with the current device totals in the foreground and background slots
        // and the deltas in the wifi and mobile slots.
        result.setForegroundBytes(totalUpload);
        result.setBackgroundBytes(totalDownload);
        result.setWifiBytes(remainingUpload);
        result.setMobileBytes(remainingDownload);
    }

    /**
     * Builds per-uid cumulative transmit and receive totals from the mobile (type 0) and wifi
     * (type 1) summaries, from epoch to now. On any exception it returns the maps as filled so
     * far, after logging and reporting to Crashlytics, and finally closes both stat objects.
     */
    public final Pair<SparseLongArray, SparseLongArray> queryUidTrafficMaps() {
        SparseLongArray uploadStats = new SparseLongArray();
        SparseLongArray downloadStats = new SparseLongArray();
        NetworkStats networkStatsMobile = null;
        NetworkStats networkStatsWifi = null;

        try {
            networkStatsMobile = this.networkStatsManager.querySummary(0, null, 0L, System.currentTimeMillis());
            networkStatsWifi = this.networkStatsManager.querySummary(1, null, 0L, System.currentTimeMillis());
            NetworkStats.Bucket bucketMobile = new NetworkStats.Bucket();

            while (networkStatsMobile.hasNextBucket()) {
                networkStatsMobile.getNextBucket(bucketMobile);
                int uid = bucketMobile.getUid();
                long uploadBytes;
                // SparseLongArray.get yields 0 for an absent uid, so both put branches accumulate
                // the bucket's bytes, and several buckets for one uid add up.
                if (uploadStats.get(uid) != 0L) {
                    uploadBytes = uploadStats.get(uid);
                    uploadStats.put(uid, uploadBytes + bucketMobile.getTxBytes());
                } else {
                    uploadStats.put(uid, bucketMobile.getTxBytes());
                }

                long downloadBytes;
                if (downloadStats.get(uid) != 0L) {
                    downloadBytes = downloadStats.get(uid);
                    downloadStats.put(uid, downloadBytes + bucketMobile.getRxBytes());
                } else {
                    downloadStats.put(uid, bucketMobile.getRxBytes());
                }
            }

            NetworkStats.Bucket bucketWifi = new NetworkStats.Bucket();

            while (networkStatsWifi.hasNextBucket()) {
                networkStatsWifi.getNextBucket(bucketWifi);
                int uid = bucketWifi.getUid();
                long uploadBytes;
                if (uploadStats.get(uid) != 0L) {
                    uploadBytes = uploadStats.get(uid);
                    uploadStats.put(uid, uploadBytes + bucketWifi.getTxBytes());
                } else {
                    uploadStats.put(uid, bucketWifi.getTxBytes());
                }

                long downloadBytes;
                if (downloadStats.get(uid) != 0L) {
                    downloadBytes = downloadStats.get(uid);
                    downloadStats.put(uid, downloadBytes + bucketWifi.getRxBytes());
                } else {
                    downloadStats.put(uid, bucketWifi.getRxBytes());
                }
            }
        } catch (Exception e) {
            logger.error(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (networkStatsMobile != null) {
                networkStatsMobile.close();
            }

            if (networkStatsWifi != null) {
                networkStatsWifi.close();
            }

        }

        return new Pair<>(uploadStats, downloadStats);
    }

    /**
     * Lists one AppNetworkStats per distinct package that logged a usage event in the past hour,
     * in first-seen order. Each uid comes from getUidForPackage and is -1 when the package can't
     * be resolved.
     */
    public final List<AppNetworkStats> queryRecentApps() {
        long endTime = System.currentTimeMillis();
        long beginTime = endTime - 1000 * 60 * 60;
        List<AppNetworkStats> appStatsList = new ArrayList<>();
        Set<String> existPkgs = new HashSet<>();
        // Events up to 2.5 seconds past the computed end time are included.
        UsageEvents usageEvents = this.usageStatsManager.queryEvents(beginTime, endTime + 2500);
        if (usageEvents != null) {
            UsageEvents.Event event = new UsageEvents.Event();

            while (usageEvents.hasNextEvent()) {
                if (usageEvents.getNextEvent(event)) {
                    String pkgName = event.getPackageName();
                    if (!existPkgs.contains(pkgName)) {
                        existPkgs.add(pkgName);
                        AppNetworkStats ts = new AppNetworkStats(pkgName);
                        ts.setUid(this.getUidForPackage(pkgName));
                        appStatsList.add(ts);
                    }
                }
            }
        }

        return appStatsList;
    }

    // 获取在网络流量监测中排除的应用
    public final boolean isExcluded(String packageName, int uid) {
        // A package is dropped when PackageFilter exempts it or when it was launched within the
        // window that recordLaunchTime tracks.
        return this.whitelistFilter.isExempt(packageName, uid) || !this.isNotRecentlyLaunched(packageName);
    }

    public final boolean isNotRecentlyLaunched(String packageName) {
        // Returns true when always-optimize is on or no launch time is recorded; otherwise the
        // launch time is compared with the current elapsed time.
        if (!AppPrefs.isAlwaysOptimizeEnabled(this.context) && this.launchTimeByPackage.containsKey(packageName)) {
            // Packages launched within the last 5 minutes count as recent
            if (SystemClock.elapsedRealtime() - this.launchTimeByPackage.get(packageName) > 300000L) {
                // The stale entry is removed, so later checks go straight to the no-record branch.
                this.launchTimeByPackage.remove(packageName);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Below API 23 the TrafficStats path needs no grant; from 23 on, reading waits for
     * PermissionHelper.isUsageGranted.
     */
    public final boolean canReadTraffic() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.isUsageGranted(this.context);
    }

    /**
     * Collector for API 26+: takes only packages from recent usage events, with cumulative
     * counters from the NetworkStatsManager summary and labels from getAppLabel.
     */
    public final NetworkAnalysisResult getUsageStatsTraffic() {
        Pair<SparseLongArray, SparseLongArray> resultPair = this.queryUidTrafficMaps();
        SparseLongArray uploadStats = resultPair.first;
        SparseLongArray downloadStats = resultPair.second;
        NetworkAnalysisResult result = new NetworkAnalysisResult();
        ArrayList<AppNetworkStats> apps = new ArrayList<>();
        List<AppNetworkStats> appStatsList = this.queryRecentApps();
        Iterator<AppNetworkStats> appIterator = appStatsList.iterator();

        while (appIterator.hasNext()) {
            AppNetworkStats ts = appIterator.next();
            String pkgName = ts.getPackageName();
            int uid = ts.getUid();
            if (!this.isExcluded(pkgName, uid)) {
                long wifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                long wifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                ts.setSystemApp(this.hasNetworkActivity(uid));
                ts.setWifiUpload(wifiUpload);
                ts.setWifiDownload(wifiDownload);
                ts.setIconPath(this.getAppLabel(pkgName));
                // Inserting at index 0 reverses the first-seen order; fillTrafficStats re-sorts
                // the list later.
                apps.add(0, ts);
            }
        }

        result.setApps(apps);
        // The device-wide transmit and receive totals stored here are the snapshot that
        // distributeRemainder subtracts from.
        result.setForegroundBytes(TrafficStats.getTotalTxBytes());
        result.setBackgroundBytes(TrafficStats.getTotalRxBytes());
        return result;
    }

    /**
     * Collector for API 24–25: takes running services first, then recent-event packages not
     * already listed, each with cumulative counters from the summary maps.
     */
    public final NetworkAnalysisResult getRunningServiceTraffic() {
        Pair<SparseLongArray, SparseLongArray> resultPair = this.queryUidTrafficMaps();
        SparseLongArray uploadStats = resultPair.first;
        SparseLongArray downloadStats = resultPair.second;
        NetworkAnalysisResult result = new NetworkAnalysisResult();
        Set<String> existPkgs = new HashSet<>();
        ArrayList<AppNetworkStats> apps = new ArrayList<>();
        List<ActivityManager.RunningServiceInfo> serviceInfoList;
        try {
            // Integer.MAX_VALUE asks for every running service. A failure leaves an empty list, so
            // only recent events contribute.
            serviceInfoList = this.activityManager.getRunningServices(Integer.MAX_VALUE);
        } catch (Exception e) {
            logger.error(e);
            serviceInfoList = new ArrayList<>();
        }

        Iterator<ActivityManager.RunningServiceInfo> serviceIterator = serviceInfoList.iterator();

        String pkgName;
        while (serviceIterator.hasNext()) {
            ActivityManager.RunningServiceInfo info = serviceIterator.next();
            pkgName = info.service.getPackageName();
            if (!this.isExcluded(pkgName, info.uid) && !existPkgs.contains(pkgName)) {
                // The package is marked seen before the label lookup, so a package whose
                // ApplicationInfo is missing is left out of both loops.
                existPkgs.add(pkgName);
                AppNetworkStats appStats = new AppNetworkStats(pkgName);
                int uid = info.uid;
                // Feeds the uid cache so that getUidForPackage need not ask PackageManager for
                // this package.
                this.uidByPackage.put(pkgName, uid);
                appStats.setUid(uid);
                long wifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                long wifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                appStats.setSystemApp(this.hasNetworkActivity(uid));
                appStats.setWifiUpload(wifiUpload);
                appStats.setWifiDownload(wifiDownload);

                try {
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(pkgName, 0);
                    appStats.setIconPath(this.packageManager.getApplicationLabel(appInfo).toString());
                    apps.add(appStats);
                } catch (PackageManager.NameNotFoundException e) {
                    logger.error(e);
                }
            }
        }

        // Recent packages are checked against existPkgs, which keeps one entry per package;
        // queryRecentApps already removes duplicates among them.
        List<AppNetworkStats> queryResultList = this.queryRecentApps();
        Iterator<AppNetworkStats> recentIterator = queryResultList.iterator();

        while (recentIterator.hasNext()) {
            AppNetworkStats queryResultStats = recentIterator.next();
            pkgName = queryResultStats.getPackageName();
            int uid = queryResultStats.getUid();
            if (!existPkgs.contains(pkgName) && !this.isExcluded(pkgName, uid)) {
                long wifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                long wifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                queryResultStats.setSystemApp(this.hasNetworkActivity(uid));
                queryResultStats.setWifiUpload(wifiUpload);
                queryResultStats.setWifiDownload(wifiDownload);
                queryResultStats.setIconPath(this.getAppLabel(pkgName));
                apps.add(queryResultStats);
            }
        }

        result.setApps(apps);
        result.setForegroundBytes(TrafficStats.getTotalTxBytes());
        result.setBackgroundBytes(TrafficStats.getTotalRxBytes());
        return result;
    }

    /**
     * Collector below API 23: takes running processes through the AndroidProcesses library, one
     * entry per package, with cumulative TrafficStats counters per uid, and sorts the list here.
     */
    public final NetworkAnalysisResult getLegacyTraffic() {
        NetworkAnalysisResult result = new NetworkAnalysisResult();
        Set<String> existPkgs = new HashSet<>();
        List<AppNetworkStats> apps = new ArrayList<>();
        List<AndroidAppProcess> listProcesses = AndroidProcesses.getRunningAppProcesses();

        Iterator<AndroidAppProcess> processIterator = listProcesses.iterator();

        while(processIterator.hasNext()) {
            AndroidAppProcess process = processIterator.next();
            String pkgName = process.getPackageName();
            if (!this.isExcluded(pkgName, process.uid) && !existPkgs.contains(pkgName)) {
                existPkgs.add(pkgName);
                AppNetworkStats appStats = new AppNetworkStats(pkgName);
                // Packages that share a uid each get that uid's full counters.
                long wifiUpload = TrafficStats.getUidTxBytes(process.uid);
                long wifiDownload = TrafficStats.getUidRxBytes(process.uid);
                appStats.setUid(process.uid);
                appStats.setSystemApp(this.hasNetworkActivity(process.uid));
                appStats.setWifiUpload(wifiUpload);
                appStats.setWifiDownload(wifiDownload);
                appStats.setIconPath(this.getAppLabel(pkgName));
                apps.add(appStats);
            }
        }

        Collections.sort(apps);
        result.setApps(apps);
        result.setForegroundBytes(TrafficStats.getTotalTxBytes());
        result.setBackgroundBytes(TrafficStats.getTotalRxBytes());
        return result;
    }

    /**
     * Collector for API 23: same flow as the running-service collector but seeded from running
     * processes. Process entries are labeled through getAppLabel and recent entries directly
     * through PackageManager.
     */
    public final NetworkAnalysisResult getProcessTraffic() {
        Pair<SparseLongArray, SparseLongArray> resultPair = this.queryUidTrafficMaps();
        SparseLongArray uploadStats = resultPair.first;
        SparseLongArray downloadStats = resultPair.second;
        NetworkAnalysisResult result = new NetworkAnalysisResult();
        Set<String> existPkgs = new HashSet<>();
        List<AppNetworkStats> apps = new ArrayList<>();
        List<AndroidAppProcess> listProcesses = AndroidProcesses.getRunningAppProcesses();
        Iterator<AndroidAppProcess> processIterator = listProcesses.iterator();

        while(processIterator.hasNext()) {
            AndroidAppProcess process = processIterator.next();
            String pkgName = process.getPackageName();
            if (!this.isExcluded(pkgName, process.uid) && !existPkgs.contains(pkgName)) {
                existPkgs.add(pkgName);
                AppNetworkStats appStats = new AppNetworkStats(pkgName);
                int uid = process.uid;
                this.uidByPackage.put(pkgName, uid);
                appStats.setUid(uid);
                long wifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                long wifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                appStats.setSystemApp(this.hasNetworkActivity(uid));
                appStats.setWifiUpload(wifiUpload);
                appStats.setWifiDownload(wifiDownload);
                appStats.setIconPath(this.getAppLabel(pkgName));
                apps.add(appStats);
            }
        }

        List<AppNetworkStats> queryResultList = this.queryRecentApps();
        Iterator<AppNetworkStats> recentIterator = queryResultList.iterator();

        while(recentIterator.hasNext()) {
            AppNetworkStats queryResultStats = recentIterator.next();
            String pkgName = queryResultStats.getPackageName();
            if (!existPkgs.contains(pkgName) && !this.isExcluded(pkgName, queryResultStats.getUid())) {
                int uid = queryResultStats.getUid();
                long wifiUpload = uploadStats.get(uid) != 0L ? uploadStats.get(uid) : 0L;
                long wifiDownload = downloadStats.get(uid) != 0L ? downloadStats.get(uid) : 0L;
                queryResultStats.setSystemApp(this.hasNetworkActivity(uid));
                queryResultStats.setWifiUpload(wifiUpload);
                queryResultStats.setWifiDownload(wifiDownload);

                // A recent package whose ApplicationInfo is missing, or whose lookup throws
                // another runtime error, is skipped; only the runtime case is also reported to
                // Crashlytics.
                try {
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(queryResultStats.getPackageName(), 0);
                    queryResultStats.setIconPath(this.packageManager.getApplicationLabel(appInfo).toString());
                    apps.add(queryResultStats);
                } catch (PackageManager.NameNotFoundException e) {
                    logger.error(e);
                } catch (RuntimeException e) {
                    logger.error(e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        result.setApps(apps);
        result.setForegroundBytes(TrafficStats.getTotalTxBytes());
        result.setBackgroundBytes(TrafficStats.getTotalRxBytes());
        return result;
    }

    /**
     * Sums all-time receive and transmit bytes for one uid. On API 23+ it queries mobile and wifi
     * details through NetworkStatsManager and treats any failure as zero bytes. Below 23 it reads
     * TrafficStats and returns true when the sum is above zero.
     */
    public final boolean hasNetworkActivity(int uid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStats statsMobile = null;
            NetworkStats statsWifi = null;

            long mobileData;
            long wifiData;
            try {
                statsMobile = this.networkStatsManager.queryDetailsForUid(0, null, 0L, System.currentTimeMillis(), uid);
                statsWifi = this.networkStatsManager.queryDetailsForUid(1, null, 0L, System.currentTimeMillis(), uid);
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                mobileData = 0;

                while (statsMobile.hasNextBucket()) {
                    statsMobile.getNextBucket(bucket);
                    mobileData += bucket.getRxBytes() + bucket.getTxBytes();
                }

                bucket = new NetworkStats.Bucket();
                wifiData = 0;

                while (statsWifi.hasNextBucket()) {
                    statsWifi.getNextBucket(bucket);
                    wifiData += bucket.getRxBytes() + bucket.getTxBytes();
                }
            } catch (Exception e) {
                logger.error(e);
                FirebaseCrashlytics.getInstance().recordException(e);
                mobileData = 0;
                wifiData = 0;
            } finally {
                if (statsMobile != null) {
                    statsMobile.close();
                }

                if (statsWifi != null) {
                    statsWifi.close();
                }

            }

            // On API 23+ this is true when no bytes were counted for the uid
            long totalData = mobileData + wifiData;
            return totalData <= 0;
        }

        long mobileData = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        return mobileData > 0;
    }

    /**
     * Prefers the name from AppNameStore and asks PackageManager only when that name is empty.
     * Returns "" for an empty package name; if the PackageManager lookup fails, it returns
     * whatever the store gave.
     */
    public final String getAppLabel(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        } else {
            String appName = this.labelResolver.getAppName(packageName);

            if (!TextUtils.isEmpty(appName)) {
                return appName;
            } else {
                try {
                    ApplicationInfo appInfo = this.packageManager.getApplicationInfo(packageName, 0);
                    appName =  this.packageManager.getApplicationLabel(appInfo).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    logger.error(e);
                }

                return appName;
            }
        }
    }

    /**
     * Returns -1 for an empty name or a package that PackageManager can't find. The cache is
     * checked once without the lock and again under the class lock, so two callers racing on the
     * same package do the lookup once when it succeeds.
     */
    public int getUidForPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        } else if (this.uidByPackage.containsKey(packageName)) {
            return this.uidByPackage.get(packageName);
        } else {
            synchronized (TrafficMonitor.class) {
                if (this.uidByPackage.containsKey(packageName)) {
                    return this.uidByPackage.get(packageName);
                } else {
                    int uid = -1;

                    try {
                        uid = this.packageManager.getPackageInfo(packageName, 0).applicationInfo.uid;
                        this.uidByPackage.put(packageName, uid);
                    } catch (PackageManager.NameNotFoundException e) {
                        logger.debug("PackageName Not Found: " + packageName);
                    }

                    return uid;
                }
            }
        }
    }

    /**
     * Builds a display name for the active connection, starting from the no-network text. Type 1
     * is wifi and type 0 is mobile in ConnectivityManager's legacy constants.
     */
    public String getNetworkName() {
        String networkName = this.context.getString(R.string.desc_no_network);
        NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            if (networkType == 1 && networkInfo.isConnected()) {
                // Up to API 26 the extra info holds the SSID in quotes, which are stripped; above
                // that a fixed wifi text is used.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    String ssid = networkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(ssid)) {
                        ssid = ssid.replace("\"", "");
                        networkName = ssid;
                    }
                } else {
                    networkName = this.context.getString(R.string.text_wifi_connection);
                }

                logger.trace("SSID: " + networkName);
            } else if (networkType == 0) {
                // Without the grant the "no network" text stays.
                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    logger.error("Failed to get network operator name by TelephonyManager, no READ_PHONE_STATE permission");
                } else if (this.telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
                    // Operator name and network subtype joined by a space, for example an operator
                    // name followed by "LTE".
                    networkName = this.telephonyManager.getNetworkOperatorName() + " " + networkInfo.getSubtypeName();
                    logger.trace("Mobile Network: " + networkName);
                }
            }
        }

        return networkName;
    }

    /**
     * Marks a package as just launched, so isExcluded skips it for the next five minutes unless
     * always-optimize is on.
     */
    public void recordLaunchTime(String packageName) {
        this.launchTimeByPackage.put(packageName, SystemClock.elapsedRealtime());
    }

    /**
     * Runs once per instance. It resets the byte baseline, takes a fresh token from
     * elapsedRealtime, starts the first MonitorThread and registers a screen listener that
     * restarts or stops it.
     */
    public void start() {
        if (!this.started) {
            this.started = true;
            this.lastRxBytes = TrafficStats.getTotalRxBytes();
            this.lastTxBytes = TrafficStats.getTotalTxBytes();
            // Must be set before startMonitorThread, which copies the current token into the new
            // thread.
            this.monitorToken = SystemClock.elapsedRealtime();
            this.startMonitorThread();
            ScreenDispatcher.of(this.context).addListener(new NetworkListener());
        }
    }

    public final void startMonitorThread() {
        logger.trace("startMonitorNetwork");
        (new MonitorThread(this.monitorToken)).start();
    }

    /**
     * onStart issues a new token and a new thread, which also makes any older thread exit. onStop
     * clears the token, so the running thread exits after it finishes its current sample.
     */
    public class NetworkListener implements ScreenDispatcher.Listener {
        @Override
        public void onStart() {
            TrafficMonitor.this.monitorToken = SystemClock.elapsedRealtime();
            TrafficMonitor.this.startMonitorThread();
        }

        @Override
        public void onStop() {
            TrafficMonitor.this.monitorToken = 0;
        }
    }

    /**
     * Each cycle takes a snapshot with getTraffic, sleeps, converts it to deltas with
     * fillTrafficStats, then posts an AppTrafficRecord with the send rate, the receive rate and
     * the first app's stored label.
     */
    public class MonitorThread extends Thread {
        public long startToken;

        public MonitorThread(long startToken) {
            this.startToken = startToken;
        }

        @Override
        public void run() {
            while(true) {
                // The token is checked once per cycle, so a stop or restart takes effect only
                // after the sample in progress finishes.
                if (this.startToken == TrafficMonitor.this.monitorToken) {
                    NetworkAnalysisResult result = null;
                    // Without usage access the result stays null, fillTrafficStats is skipped and
                    // the posted label is empty, while device rates are still posted.
                    if (TrafficMonitor.this.canReadTraffic()) {
                        result = TrafficMonitor.this.getTraffic();
                    }

                    // Samples every 4 seconds; byte deltas are divided by 4 for per-second rates
                    try {
                        Thread.sleep(4000L);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the sample goes on after the shorter
                        // wait.
                        TrafficMonitor.logger.error(e);
                    }

                    try {
                        long currRxBytes = TrafficStats.getTotalRxBytes();
                        long currTxBytes = TrafficStats.getTotalTxBytes();
                        if (TrafficMonitor.this.canReadTraffic()) {
                            result = TrafficMonitor.this.fillTrafficStats(result);
                        }

                        String iconPath = "";
                        if (result != null && !PasswordValidator.isEmpty(result.getApps())) {
                            iconPath = result.getApps().get(0).getIconPath();
                        }

                        // Example: the receive counter grew by 40000 bytes since the last sample,
                        // so rxSpeed is 10000 bytes per second.
                        int rxSpeed = (int) (currRxBytes - TrafficMonitor.this.lastRxBytes) / 4;
                        int txSpeed = (int) ((currTxBytes - TrafficMonitor.this.lastTxBytes) / 4L);
                        AppTrafficRecord realtimeStats = new AppTrafficRecord(txSpeed, rxSpeed, iconPath);
                        EventBus.getDefault().post(realtimeStats);
                        // The baseline moves only after posting, so each rate covers one loop
                        // interval; an exception above skips this update, and the next rate then
                        // spans two intervals.
                        TrafficMonitor.this.lastRxBytes = currRxBytes;
                        TrafficMonitor.this.lastTxBytes = currTxBytes;
                        continue;
                    } catch (Exception e) {
                        TrafficMonitor.logger.error(e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        continue;
                    }
                } else {
                    // A token mismatch ends this thread; a restart always starts a new thread.
                    TrafficMonitor.logger.trace("stopMonitorNetwork");
                    return;
                }
            }
        }
    }
}
