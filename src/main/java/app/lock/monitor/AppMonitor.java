/*
 * Polls the foreground app on one background thread and reports changes to a single
 * TaskChangeListener. startScheduler runs checkForegroundTask at a fixed rate. Each run picks a
 * TaskInfoProvider by API level and usage-access permission, then reads the top task. The listener
 * is called only when the top package differs from lastPackage. lastPackage advances only when the
 * listener returns true, and stopMonitor resets it, so the current app is reported again after a
 * restart.
 */
package app.lock.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.core.ThLogger;
import app.device.PasswordValidator;

/**
 * 监听应用变化的封装，当前台应用发生变化的时候，告知listener
 */
public class AppMonitor {
  public static final ThLogger LOG = ThLogger.forClass(AppMonitor.class);
  public static final ThLogger KERNEL_LOG = ThLogger.create("AppMonitorKernel", "AppMonitorKernel");
  @SuppressLint("StaticFieldLeak") public static volatile AppMonitor instance;
  public Context context;
  public ActivityManager activityManager;
  public ScheduledExecutorService executor;
  /**
   * Handle of the periodic check; null while stopped.
   */
  public ScheduledFuture<?> scheduledTask;

  public AppUsageController usageController;
  public TaskInfoProvider runningProcessProvider = new RunningProcessProvider();
  public final TaskInfoProvider taskManagerProvider = new TaskManagerProvider();
  /**
   * Package the listener last accepted; reset to null by stopMonitor, so any non-empty package is
   * reported next.
   */
  public String lastPackage = "";
  public final TaskInfoProvider usageProvider = new UsageStatsProvider();
  public TaskChangeListener listener;

  public AppMonitor(Context context) {
    this.context = context.getApplicationContext();
    this.usageController = AppUsageController.getInstance(this.context);
    this.activityManager = (ActivityManager) this.context
        .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
  }

  public static AppMonitor getInstance(Context context) {
    if (instance == null) {
      synchronized (AppMonitor.class) {
        if (instance == null) {
          instance = new AppMonitor(context);
        }
      }
    }
    return instance;
  }

  public void stopMonitor() {
    if (this.scheduledTask != null) {
      // cancel(true) also interrupts a check that is running.
      this.scheduledTask.cancel(true);
      this.scheduledTask = null;
    }
    this.lastPackage = null;
  }

  public void startScheduler(long frequency) {
    LOG.debug("Start Scheduler Engine, frequency: " + frequency);
    // The previous task is cancelled so that only one periodic check runs; the executor is created
    // once and reused, and the initial delay of 0 runs the first check at once.
    if (this.scheduledTask != null) {
      this.scheduledTask.cancel(true);
    }
    if (this.executor == null) {
      this.executor = Executors.newSingleThreadScheduledExecutor();
    }
    this.scheduledTask = this.executor.scheduleAtFixedRate(new ScheduledCheckTask(), 0, frequency, TimeUnit.MILLISECONDS);
  }

  public void setListener(TaskChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Synchronized, so a direct call cannot interleave with a scheduled run.
   */
  public final synchronized void checkForegroundTask() {
    TaskInfo taskInfo = this.getTopTaskInfo();
    if (taskInfo == null) {
      KERNEL_LOG.trace("taskInfo is null");
    } else {
      String packageName = taskInfo.topPackage;
      if (PasswordValidator.isEmpty(packageName)) {
        KERNEL_LOG.trace("packageName from TaskInfo is empty");
      } else {
        KERNEL_LOG.trace("packageName: " + packageName);
        // A package the listener rejected is not stored, so it is offered again on every poll
        // until accepted.
        if (!packageName.equals(this.lastPackage)) {
          if (this.listener != null) {
            if (this.listener.onTaskChanged(taskInfo)) {
              this.lastPackage = packageName;
            }
          }
        }
      }
    }
  }

  public interface TaskInfoProvider {
    TaskInfo getTaskInfo();
  }

  public interface TaskChangeListener {
    boolean onTaskChanged(TaskInfo taskInfo);
  }

  public class ScheduledCheckTask implements Runnable {
    @Override
    public void run() {
      AppMonitor.this.checkForegroundTask();
    }
  }

  /**
   * The provider is chosen as follows: below API 21, the task list; without usage-stats support,
   * the process list; with usage access granted, usage events; otherwise the process list.
   */
  public final TaskInfo getTopTaskInfo() {
    TaskInfoProvider provider = null;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      KERNEL_LOG.debug("Start RunningTask Mode");
      provider = this.taskManagerProvider;
    } else if (!AppUsageController.isSupported()) {
      KERNEL_LOG.debug("Start RunningAppProcess Mode");
      provider = this.runningProcessProvider;
    } else if (AppUsageController.hasUsageAccess(context)) {
      KERNEL_LOG.debug("Start AppUsage Mode");
      provider = this.usageProvider;
    } else {
      KERNEL_LOG.error("No usage access permission, startScanning RunningAppProcess Mode");
      provider = this.runningProcessProvider;
    }

    TaskInfo info = provider.getTaskInfo();
    if (info != null) {
      KERNEL_LOG.warn("topPackageName : " + info.topPackage);
      KERNEL_LOG.warn("basePackageName: " + info.basePackage);
    } else {
      KERNEL_LOG.warn("null taskInfo");
    }
    return info;
  }

  public class TaskManagerProvider implements TaskInfoProvider {
    @Override
    public TaskInfo getTaskInfo() {
      List<ActivityManager.RunningTaskInfo>
          runningTasks = AppMonitor.this.activityManager.getRunningTasks(1);
      if (runningTasks != null && runningTasks.size() > 0) {
        ActivityManager.RunningTaskInfo task = runningTasks.get(0);
        String packageName = task.topActivity.getPackageName();
        String basePackageName = task.baseActivity.getPackageName();
        return new TaskInfo(packageName, basePackageName);
      } else {
        return null;
      }
    }
  }

  public class RunningProcessProvider implements TaskInfoProvider {
    @Override
    public TaskInfo getTaskInfo() {
      List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
          .getRunningAppProcesses();
      if (runningAppProcesses != null) {
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
          // 100 equals RunningAppProcessInfo.IMPORTANCE_FOREGROUND, and the first foreground
          // process with packages decides the result; its last pkgList entry becomes the base
          // package.
          if (info.importance == 100 && info.pkgList.length > 0) {
            boolean hasRemoved = false;
            // When the first entry is this package and a second exists, the second entry is used as the top package.
            if (info.pkgList.length > 1 && info.pkgList[0].equalsIgnoreCase("com.android.providers.applications")) {
              hasRemoved = true;
            }
            return new TaskInfo(info.pkgList[hasRemoved ? 1 : 0], info.pkgList[info.pkgList.length - 1]);
          }
        }
      } else {
        KERNEL_LOG.warn("runningAppProcessInfos is null!");
      }
      return null;
    }
  }

  public class UsageStatsProvider implements TaskInfoProvider {
    @Override
    public TaskInfo getTaskInfo() {
      // This provider gives a null basePackage, so the engine's base-package exemptions never
      // match in this mode.
      TaskInfo taskInfo = AppMonitor.this.usageController.getTopTaskInfo();
      if (taskInfo != null) {
        KERNEL_LOG.trace("getTopPackageName: " + taskInfo.topPackage);
      }

      return taskInfo;
    }
  }
}
