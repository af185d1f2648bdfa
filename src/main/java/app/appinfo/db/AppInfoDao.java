package app.appinfo.db;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.appinfo.model.AppInfo;
import app.appinfo.model.CacheKey;
import app.boost.config.PermissionHelper;

/**
 * Source of the apps installed on the device and of their storage sizes.
 */
public class AppInfoDao {
    @SuppressLint("StaticFieldLeak")
    public static volatile AppInfoDao instance;

    public final Context context;

    public AppInfoDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInfoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoDao.class) {
                if (instance == null) {
                    instance = new AppInfoDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores a computed size in the size cache, which tells the list that the row changed.
     */
    public static void onCacheUpdated(String packageName, CacheKey cacheKey) {
        SizeCache.getInstance().putEntry(packageName, cacheKey);
    }

    /**
     * The installed apps that are not part of the system, each with its label, version and install
     * time.
     */
    public List<AppInfo> loadAllApps() {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            ApplicationInfo info = pi.applicationInfo;
            if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo(pi.packageName);
            app.setLabel(pm.getApplicationLabel(info).toString());
            app.versionName = pi.versionName;
            app.setInstallTime(pi.firstInstallTime);
            apps.add(app);
        }
        return apps;
    }

    /**
     * Sizes of other apps can be read only with usage access.
     */
    public boolean isUpToDate() {
        return PermissionHelper.isUsageGranted(context);
    }

    /**
     * The package name itself when the app is not installed.
     */
    public String getAppLabel(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * Computes the storage size (code, data and cache) of each app into the size cache. Returns
     * false when sizes cannot be read.
     */
    public boolean checkApps(List<AppInfo> apps) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !isUpToDate()) {
            return false;
        }
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        SizeCache.getInstance().setState(SizeCache.CalcState.InCalculating);
        for (AppInfo app : apps) {
            try {
                StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.getPackageName(), Process.myUserHandle());
                CacheKey key = new CacheKey();
                key.key = app.getPackageName();
                key.size = stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
                DefaultCacheListener.INSTANCE.onEntryUpdated(app.getPackageName(), key);
            } catch (PackageManager.NameNotFoundException | IOException e) {
                // An app removed meanwhile has no size.
            }
        }
        SizeCache.getInstance().setState(SizeCache.CalcState.Updated);
        return true;
    }

    /**
     * Receives each size computed for a package.
     */
    public interface CacheListener {
        void onEntryUpdated(String packageName, CacheKey cacheKey);
    }
}
