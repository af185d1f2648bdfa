/*
 * Process-wide singleton that owns the locked-app table (LockedAppDao) and the monitoring service
 * lifecycle. Each method that changes the table writes to the store and, only when a row changed,
 * signals a config change through ConfigChangeController: code 13 after flag updates, code 4 after
 * inserts and deletes. The readers walk the table with a LockedAppCursor and skip the system
 * Settings package. It also keeps the cached recommended-app list in AppLockSettings, starts and
 * stops AppLockMonitorService through ForegroundServiceStarter, and opens the pattern or PIN
 * confirmation screen that matches the stored lock type.
 */
package app.lock.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lorririx.boost.applock.config.ConfigChangeController;
import com.lorririx.boost.applock.service.AppLockMonitorService;
import com.lorririx.boost.applock.service.RefreshInstalledRecommendToLockAppsCacheJobIntentService;
import com.lorririx.boost.applock.ui.activity.ConfirmLockPatternActivity;
import com.lorririx.boost.applock.ui.activity.ConfirmLockPinActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.lock.event.BoolEvent;
import app.lock.db.LockedAppCursor;
import app.lock.db.LockedAppDao;
import app.applock.model.AppInfo;
import app.applock.model.PackageName;
import app.lock.settings.AppLockSettings;
import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;

/**
 * AppLock Controller Module
 */
public class LockManager {
    public static final ThLogger log = ThLogger.forClass(LockManager.class);

    public Context appContext;
    public LockedAppDao store;

    /**
     * The instance keeps appContext rather than a caller's Activity, which is why the
     * static-field-leak lint is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile LockManager instance;

    public static LockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager(context);
                }
            }
        }

        return instance;
    }

    public LockManager(Context context) {
        appContext = context.getApplicationContext();
        store = new LockedAppDao(context);
    }

    /**
     * Lock a single App
     */
    public boolean lockApp(String packageName) {
        // Writes false as the AppInfo flag for this package; lockAppTemporarily writes true.
        // Returns true, and sends signal 13, only when the store reports at least one updated row.
        int count = store.updateLockedApp(new AppInfo(packageName, false));
        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 13);
            return true;
        }

        return false;
    }

    /**
     * Writes false to that flag on every row. The return value is the number of rows changed, and
     * 0 sends no signal.
     */
    public int lockAllApps() {
        int count = store.updateAllDisguiseLock(false);
        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 13);
        }
        return count;
    }


    public boolean lockAppTemporarily(String packageName) {
        int count = store.updateLockedApp(new AppInfo(packageName, true));
        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 13);
            return true;
        }

        return false;
    }

    public int lockAllAppsTemporarily() {
        int count = store.updateAllDisguiseLock(true);
        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 13);
        }

        return count;
    }


    /**
     * Deletes one package at a time and counts only those that had a row. One change-4 signal
     * covers the whole batch rather than each app. An empty collection returns 0 and sends no
     * signal.
     */
    public int unlockApps(Collection<String> apps) {
        int deleteCount = 0;
        for (String app : apps) {
            if (store.deleteLockedApp(app) > 0) {
                deleteCount++;
            }
        }
        if (deleteCount > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 4);
        }

        return deleteCount;
    }

    public boolean unlockApp(String packageName) {
        final boolean result = store.deleteLockedApp(packageName) > 0;

        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 4);
        }

        return result;
    }

    public void unlockAllApps() {
        int count = store.deleteAll();
        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 4);
        }
    }

    public boolean addLockedApp(String packageUri) {
        // Success means the insert returned a row id above 0; only then is change 4 sent.
        final boolean result = store.insertLockedApp(packageUri) > 0L;

        if (result) {
            ConfigChangeController.sendConfigChanged(appContext, 4);
        }

        return result;
    }

    public int addLockedApps(List<String> apps) {
        int count = store.insertAll(apps);

        if (count > 0) {
            ConfigChangeController.sendConfigChanged(appContext, 4);
        }

        return count;
    }

    public boolean hasSecurityQuestion() {
        // A security question counts as set whenever an encrypted answer is stored.
        String encryptedSecurityAnswer = AppLockSettings.getEncryptedSecurityAnswer(appContext);
        return !TextUtils.isEmpty(encryptedSecurityAnswer);
    }

    /**
     * Stores the flag first, then posts a BoolEvent on the default EventBus for subscribers;
     * monitoring is neither started nor stopped here.
     */
    public void setLockEnabled(boolean enabled) {
        AppLockSettings.setLockEnabled(appContext, enabled);

        EventBus.getDefault().post(new BoolEvent(enabled));
    }

    public List<PackageName> getLockedPackageNames() {
        List<PackageName> packages = new ArrayList<>();

        // The three readers share one pattern. Try-with-resources closes the cursor, and rows for
        // com.android.settings are skipped without regard to case. In a do-while, continue jumps
        // to the moveToNext condition, so the loop still advances past skipped rows.
        try (LockedAppCursor stmtCursor = new LockedAppCursor(store.queryAll())) {
            if (stmtCursor.moveToFirst()) {
                do {
                    String packageName = stmtCursor.getPackageName();

                    if ("com.android.settings".equalsIgnoreCase(packageName)) {
                        continue;
                    }

                    packages.add(new PackageName(packageName));
                } while (stmtCursor.moveToNext());
            }
        }

        return packages;
    }

    public List<String> getLockedPackages() {
        List<String> packages = new ArrayList<>();

        try (LockedAppCursor stmtCursor = new LockedAppCursor(store.queryAll())) {
            if (stmtCursor.moveToFirst()) {
                do {
                    String packageName = stmtCursor.getPackageName();

                    if ("com.android.settings".equalsIgnoreCase(packageName)) {
                        continue;
                    }

                    packages.add(packageName);
                } while (stmtCursor.moveToNext());
            }
        }

        return packages;
    }

    public List<AppInfo> getLockedAppDetails() {
        List<AppInfo> packages = new ArrayList<>();

        try (LockedAppCursor stmtCursor = new LockedAppCursor(store.queryAll())) {
            if (stmtCursor.moveToFirst()) {
                do {
                    String packageName = stmtCursor.getPackageName();

                    if ("com.android.settings".equalsIgnoreCase(packageName)) {
                        continue;
                    }

                    // Unlike the other two readers, this one carries the row id and the disguise
                    // flag.
                    packages.add(new AppInfo(stmtCursor.getId(), packageName, stmtCursor.isDisguiseLock()));
                } while (stmtCursor.moveToNext());
            }
        }

        return packages;
    }

    /**
     * The cache is a '|'-separated package list. When it is empty, a refresh job is queued and
     * null is returned, so callers must handle null. Otherwise the stored list is returned at once
     * and, if it is stale, refreshed in the background.
     */
    public String[] getRecommendedLockApps() {
        String recommendToLockAppsCache = AppLockSettings.getInstalledRecommendToLockAppsCache(appContext);
        if (TextUtils.isEmpty(recommendToLockAppsCache)) {
            log.trace("No Recommend Installed Apps, refresh cache now");
            RefreshInstalledRecommendToLockAppsCacheJobIntentService.enqueue(appContext);
            return null;
        }

        /// run refresh data task if it has been more than 1 day since last time.
        long timeSpan = System.currentTimeMillis() - AppLockSettings.getCacheInstalledRecommendToLockAppsTime(appContext);
        // 86400000 ms is 24 hours. A negative span, for example after the clock moves backwards,
        // also triggers a refresh.
        if (timeSpan < 0L || timeSpan > 86400000L) {
            log.trace("More than 1 day since last refresh Installed Recommend to lock Apps, refresh again.");
            RefreshInstalledRecommendToLockAppsCacheJobIntentService.enqueue(appContext);
        }

        // split takes a regex, so the pipe is escaped; for example, "a|b" gives [a, b].
        return recommendToLockAppsCache.split("\\|");
    }

    /**
     * Writes the recommended-apps cache, not the locked table, joining names with '|' and no
     * trailing separator. An empty list stores an empty string, which getRecommendedLockApps
     * treats as a missing cache.
     */
    public void saveLockedApps(List<PackageName> packageNames) {
        StringBuilder stringBuilder = new StringBuilder();
        for (PackageName packageName : packageNames) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("|");
            }

            stringBuilder.append(packageName.getPackageName());
        }

        AppLockSettings.setInstalledRecommendToLockAppsCache(appContext, stringBuilder.toString());
    }

    /**
     * Changes the given set in place.
     */
    public final void removeSelfAndSettings(Set<PackageName> apps) {
        apps.remove(new PackageName(appContext.getPackageName()));
        apps.remove(new PackageName("com.android.settings"));
    }

    public List<PackageName> getLauncherApps() {
        PackageManager pm = appContext.getPackageManager();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos;
        try {
            resolveInfos = pm.queryIntentActivities(launchIntent, 0);
        } catch (Exception e) {
            // A failing query is treated as no launcher apps.
            resolveInfos = new ArrayList<>();
        }
        Set<PackageName> installedApps = new HashSet<>(resolveInfos.size());
        for (ResolveInfo resolveInfo : resolveInfos) {
            installedApps.add(new PackageName(resolveInfo.activityInfo.packageName));
        }

        removeSelfAndSettings(installedApps);

        // The list order follows HashSet iteration, so it is not stable between calls.
        return new ArrayList<>(installedApps);
    }

    /**
     * Called from MonitorStopListener. The message speaks of starting because a stop is requested
     * by starting the service with a stop action.
     */
    public static void logStopMonitorFailure(boolean result) {
        if (!result) {
            log.error("Stop AppLockMonitorService, failed to start AppLockMonitorService");
        }
    }

    public void stopMonitor() {
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        intent.setAction("stop_monitor");
        // The stop is delivered as a stop_monitor action to the service, not through stopService.
        ForegroundServiceStarter.getInstance(appContext).startBackgroundService(intent, MonitorStopListener.INSTANCE);
    }

    public void startMonitor() {
        Intent intent = new Intent(appContext, AppLockMonitorService.class);
        intent.setAction("start_monitor");
        ForegroundServiceStarter.getInstance(appContext).startBackgroundService(intent, MonitorStartListener.INSTANCE);
    }

    public static void logStartMonitorFailure(boolean result) {
        if (!result) {
            log.error("Failed to start AppLockMonitorService");
        }
    }

    /**
     * Opens the pattern or PIN confirmation screen only when the matching hash exists; purpose and
     * caller travel as the purpose and data extras. newTask adds FLAG_ACTIVITY_NEW_TASK, which a
     * non-Activity context needs in order to start an activity. Every other case only logs and
     * opens nothing.
     */
    public static void startConfirmLock(Context context, int purpose, String caller, boolean newTask, boolean stopFingerprintAuth, boolean excludeFromRecent) {
        // lock type 1 is pattern, 2 is PIN
        int lockType = AppLockSettings.getLockType(context);
        if (lockType == 1 && !TextUtils.isEmpty(AppLockSettings.getPatternCodeHash(context))) {
            Intent intent = new Intent(context, ConfirmLockPatternActivity.class);
            intent.putExtra("purpose", purpose);
            intent.putExtra("data", caller);

            intent.putExtra("stop_fingerprint", stopFingerprintAuth);
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (excludeFromRecent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            context.startActivity(intent);

        } else if (lockType == 2 && !TextUtils.isEmpty(AppLockSettings.getPinCodeHash(context))) {
            Intent intent = new Intent(context, ConfirmLockPinActivity.class);
            intent.putExtra("purpose", purpose);
            intent.putExtra("data", caller);

            intent.putExtra("stop_fingerprint", stopFingerprintAuth);
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (excludeFromRecent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            context.startActivity(intent);

        } else {
            log.error("Unexpected lock type, lockType: " + lockType);
        }
    }

    /**
     * Defaults are stop_fingerprint true and the screen kept in recents.
     */
    public static void startConfirmLockDefault(Context context, int purpose, String caller, boolean newTask) {
        startConfirmLock(context, purpose, caller, newTask, true, false);
    }
}
