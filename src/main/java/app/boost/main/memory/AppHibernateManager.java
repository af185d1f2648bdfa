package app.boost.main.memory;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.lorririx.boost.phoneboost.model.RunningApp;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.apps.detect.RunningAppDetector;
import app.boost.apps.model.AppItem;
import app.boost.cleaner.phoneboost.WhiteListHelper;
import app.boost.config.RemoteConfig;
import app.boost.model.AppScanResult;
import app.boost.model.BoostStatus;
import app.boost.model.MemoryUsageEvent;
import app.boost.phoneboost.process.ProcessKillCallback;

/**
 * Reads the device memory state, lists the running apps that may be stopped and stops
 * (hibernates) them, posting a MemoryUsageEvent whenever the memory state is read anew. For a
 * while after a boost the memory status counts as boosted.
 */
public class AppHibernateManager {
    @SuppressLint("StaticFieldLeak")
    public static volatile AppHibernateManager instance;

    public final Context appContext;
    public final ActivityManager activityManager;
    public long lastBoostTime;

    public AppHibernateManager(Context context) {
        appContext = context.getApplicationContext();
        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static AppHibernateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppHibernateManager.class) {
                if (instance == null) {
                    instance = new AppHibernateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Posts the memory state at start, for the screens and services that show it.
     */
    public void init() {
        EventBus.getDefault().post(new MemoryUsageEvent(getBoostStatus()));
    }

    /**
     * Stopping other apps needs the kill-background-processes permission.
     */
    public boolean isEnabled() {
        return appContext.checkCallingOrSelfPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Total and available memory; selected (boosted) within the remote "not clean" interval after
     * the last boost.
     */
    public BoostStatus getBoostStatus() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        BoostStatus status = new BoostStatus(memoryInfo.totalMem, memoryInfo.availMem);
        status.setSelected(lastBoostTime > 0 && System.currentTimeMillis() - lastBoostTime
                < RemoteConfig.getMemoryBoostNotCleanInterval(appContext));
        return status;
    }

    public boolean isBoostNeeded() {
        return !getBoostStatus().isSelected();
    }

    /**
     * The running apps that may be stopped, those on the boost white list left out, each reported
     * to the callback; a cancelled callback ends the scan with the apps found so far. The result
     * holds the memory they use and, where the system hides it, the app mode (count the apps).
     */
    public AppScanResult scanRunningApps(ProcessKillCallback callback) {
        AppScanResult result = new AppScanResult();
        PackageManager packageManager = appContext.getPackageManager();
        List<AppItem> items = RunningAppDetector.getInstance(appContext).getBoostAppList();
        Set<String> whiteList = WhiteListHelper.getPackages(appContext);
        long totalSize = 0;
        for (AppItem item : items) {
            if (callback != null && callback.isCancelled()) {
                break;
            }
            if (whiteList.contains(item.getPackageName())) {
                continue;
            }
            RunningApp app = new RunningApp(item.getPackageName());
            app.setTimestamp(System.currentTimeMillis());
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(app.getPackageName(), 0);
                app.setAppName(packageManager.getApplicationLabel(info).toString());
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            result.addApp(app);
            long size = calculateSize(Collections.singletonList(app));
            totalSize += size;
            if (callback != null) {
                callback.onProcessed(size, true, app);
            }
        }
        result.setTime(totalSize);
        result.setSelected(totalSize == 0);
        return result;
    }

    /**
     * Memory, in bytes, that the processes of the given apps use (0 where the system hides them).
     */
    public long calculateSize(Collection<RunningApp> apps) {
        if (apps == null || apps.isEmpty()) {
            return 0;
        }
        Set<String> packages = new HashSet<>();
        for (RunningApp app : apps) {
            packages.add(app.getPackageName());
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return 0;
        }
        long size = 0;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (packages.contains(pkg)) {
                    Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{process.pid});
                    size += memoryInfos[0].getTotalPss() * 1024L;
                    break;
                }
            }
        }
        return size;
    }

    /**
     * Stops the background processes of the given apps and answers the memory freed, in bytes.
     */
    public long hibernate(Collection<RunningApp> apps) {
        long availableBefore = getBoostStatus().getAvailable();
        if (apps != null) {
            for (RunningApp app : apps) {
                activityManager.killBackgroundProcesses(app.getPackageName());
            }
        }
        lastBoostTime = System.currentTimeMillis();
        BoostStatus status = getBoostStatus();
        EventBus.getDefault().post(new MemoryUsageEvent(status));
        return Math.max(0, status.getAvailable() - availableBefore);
    }
}
