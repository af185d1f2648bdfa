/*
 * Reads the foreground app from usage events and checks whether the usage-access permission is
 * granted. hasUsageAccess caches its result and this app's uid in static fields and checks again
 * at most once per second. It reads the package manager through appContext, which the constructor
 * sets, so getInstance must have run first. getTopTaskInfo needs the UsageStatsManager that the
 * constructor obtains only on supported API levels.
 */
package app.lock.monitor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.boost.config.PermissionHelper;
import app.core.ThLogger;

public class AppUsageController {
  public static final ThLogger LOG = ThLogger.forTag("AppUsageController");
  @SuppressLint("StaticFieldLeak") public static volatile AppUsageController instance;
  public static long lastCheckTime = 0;
  public static boolean usageAccessGranted = false;
  public static Context appContext;
  public static int uid = -1;
  public UsageStatsManager usageStatsManager;

  public AppUsageController(Context context) {
    appContext = context.getApplicationContext();
    if (isSupported()) {
      usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }
  }

  public static boolean isSupported() {
    return PermissionHelper.isLollipopMr1OrLater();
  }

  public static boolean hasUsageAccess(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return false;
    }
    long currTime = SystemClock.elapsedRealtime();
    // Example: after a check at 10000 ms, a call at 10400 gives a delta of 400 and returns the
    // cached value, while a call at 11000 checks again.
    long delta = currTime - lastCheckTime;
    if (delta >= 1000) {
      lastCheckTime = currTime;
      if (uid < 0) {
        try {
          // The uid is looked up only once. On failure it stays -1, the exception goes to
          // Crashlytics and access counts as not granted.
          uid = appContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0).uid;
        } catch (Exception ex) {
          FirebaseCrashlytics.getInstance().recordException(ex);
        }
      }

      if (uid >= 0) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // When AppOpsManager is unavailable, the previous cached value is kept.
        if (appOpsManager != null) {
          usageAccessGranted = (appOpsManager.checkOpNoThrow(
              AppOpsManager.OPSTR_GET_USAGE_STATS,
              uid,
              context.getPackageName()
          ) == AppOpsManager.MODE_ALLOWED);
        }
      } else {
        usageAccessGranted = false;
      }
    }

    return usageAccessGranted;
  }

  public static AppUsageController getInstance(Context context) {
    if (instance == null) {
      synchronized (AppUsageController.class) {
        if (instance == null) {
          instance = new AppUsageController(context);
        }
      }
    }
    return instance;
  }

  @TargetApi(21)
  public TaskInfo getTopTaskInfo() {
    String packageName = null;
    String className = null;
    LOG.trace("==> getTopTaskInfo");
    long currTime = System.currentTimeMillis();
    // Events from the last 60 seconds are scanned in order. The latest foreground event wins, and
    // a background event for that same package clears it. Example: A foreground, B foreground, B
    // background gives null, because A is not restored.
    UsageEvents usageEvents = this.usageStatsManager.queryEvents(currTime - 60000, currTime);
    if (usageEvents != null) {
      UsageEvents.Event event = new UsageEvents.Event();
      while (usageEvents.hasNextEvent()) {
        if (usageEvents.getNextEvent(event)) {
          if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) { // 移动到前台
            packageName = event.getPackageName();
            className = event.getClassName();
          } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) { // 移动到后台
            String fgPackageName = event.getPackageName();
            if (fgPackageName.equals(packageName)) {
              packageName = null;
            }
          }
        }
      }
    }

    if (packageName == null) {
      return null;
    } else {
      LOG.trace("packageName: " + packageName);
      // No base package is known here; the event's class name becomes topClass.
      return new TaskInfo(packageName, null, className);
    }
  }
}
