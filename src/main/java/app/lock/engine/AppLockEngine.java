/*
 * Decides when the lock screen should appear for the foreground app. AppMonitor polls the top task
 * and calls onTaskChanged. That method skips tasks during a reported incoming call and exempts
 * whitelisted tasks. On an app switch it asks the callback to dismiss the previous locking screen.
 * For a new package whose lock is due, it locks through lockAppAndUpdateState, which
 * RelockController may gate. The setters update AppWhitelist or RelockController and restart or
 * stop polling through refreshMonitor. setCallback must run before start, and state holds 1 after
 * start, 2 after pause, 3 after resume and 4 after stop.
 */
package app.lock.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import java.util.List;
import java.util.Objects;

import com.lorririx.boost.applock.engine.AppLockPhoneCallReceiver;

import app.core.AppContext;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.lock.monitor.AppMonitor;
import app.lock.monitor.TaskInfo;

/**
 * AppLock引擎，控制锁屏的逻辑
 */
public class AppLockEngine implements AppMonitor.TaskChangeListener, AppLockPhoneCallReceiver.CallStateListener {
  public static final ThLogger LOG = ThLogger.forClass(AppLockEngine.class);
  /**
   * Built lazily with double-checked locking; volatile makes a fully constructed engine visible to
   * other threads.
   */
  @SuppressLint("StaticFieldLeak") public static volatile AppLockEngine instance;
  public AppWhitelist whitelist;
  public Context context;
  public AppMonitor monitor;
  /**
   * Package last accepted as foreground; it is null before the first accepted task and again after
   * stop, which makes isAppSwitch return false.
   */
  public volatile String latestActivePackage;
  public LockEngineCallback callback;
  public RelockController relockController;
  public long lastSwitchTime = 0;
  public boolean delayLock = false;
  public boolean pendingRelock = false;
  public boolean inCallState = false;
  public boolean lockOnExit = false;
  public boolean pendingSpecialCheck = false;
  public boolean callStateReported = false;
  /**
   * Marks the current foreground package as settled. It is set when a lock is not due, by
   * setPendingPackage, and when lockApp returns false. It is cleared by pause and stop and when
   * lockApp returns true.
   */
  public volatile boolean lockingShown = false;
  /**
   * Package given a single pass: the next task change to it is accepted without locking, and the
   * field is then emptied.
   */
  public volatile String pendingPackage = "";
  public int state = 0;

  public AppLockEngine(Context context) {
    this.whitelist = AppWhitelist.getInstance();
    this.context = context.getApplicationContext();
    this.monitor = AppMonitor.getInstance(context);
    monitor.setListener(this);
    this.relockController = new RelockController();
    // RelockController reports relocks through ReLockListener, which forwards to
    // callback.showReLockingHints.
    relockController.setEngine(new ReLockListener());
  }

  public static AppLockEngine getInstance(Context context) {
    if (instance == null) {
      synchronized (AppLockEngine.class) {
        if (instance == null) {
          instance = new AppLockEngine(context);
        }
      }
    }
    return instance;
  }

  /**
   * The return value drives AppMonitor: true makes it remember the package and stop re-reporting
   * it, false makes the same package be offered again on the next poll.
   */
  @Override
  public boolean onTaskChanged(TaskInfo taskInfo) {
    // callStateReported stays true after the first call event, so only inCallState decides; while
    // a call is active, every task is rejected and nothing is locked.
    if (callStateReported && inCallState) {
      LOG.trace("in incoming call state");
      return false;
    }
    if (taskInfo != null && !PasswordValidator.isEmpty(taskInfo.topPackage)) {
      String topPackageName = taskInfo.topPackage;
      String basePackageName = taskInfo.basePackage;
      String packageName = this.resolvePackage(taskInfo, topPackageName);
      LOG.trace("topPackageName: " + packageName);
      LOG.trace("latestActivePackage: " + latestActivePackage);
      // Whitelisted tasks are accepted without updating latestActivePackage, so the next package
      // is still compared with the one before them.
      if (this.isWhitelisted(taskInfo, topPackageName, basePackageName)) {
        return true;
      }
      if (isAppSwitch(packageName)) {
        LOG.trace("dismissLockingScreen");
        // The dismissal runs as a posted task, and it reads latestActivePackage when it runs,
        // after this method may already have changed it.
        AppContext.post(new DismissScreenTask(packageName));
      }
      // Returning false while a locking screen is visible makes the same package be checked again
      // on the next poll.
      if (callback.isLockingScreenShowing()) {
        LOG.trace("isLockingScreenShowing");
        return false;
      }
      if ((!PasswordValidator.isEmpty(this.pendingPackage)) && this.pendingPackage.equals(packageName)) {
        this.pendingPackage = "";
        this.latestActivePackage = packageName;
        return true;
      }
      boolean handled;
      // Only a package different from latestActivePackage, or the same one while lockingShown is
      // false, is evaluated; both branches return true.
      if (!packageName.equals(this.latestActivePackage) || !this.lockingShown) {
        this.pendingPackage = "";
        // A lock is not due when the package is neither locked nor covered by the special check,
        // or when less than 1000 ms have passed since the last foreground change; either way the
        // package is marked settled.
        if (this.isRelockDue(packageName)) {
          this.lockAppAndUpdateState(packageName);
        } else {
          this.lockingShown = true;
        }

        this.latestActivePackage = packageName;
        handled = true;
      } else {
        handled = true;
      }

      return handled;
    }
    return false;
  }

  /**
   * Three exemptions apply. First, a task whose base is system settings but that shows another
   * package, while settings itself is locked. Second, a task whose base is this app, or a system
   * package on top. Third, the exempt-activity check on the top class.
   */
  public final boolean isWhitelisted(TaskInfo taskInfo, String packageName, String basePackageName) {
    if (basePackageName != null && basePackageName.equals("com.android.settings") && !packageName
        .equals("com.android.settings") && this.whitelist.isLocked("com.android.settings")) {
      return true;
    }
    if (basePackageName != null && basePackageName.equalsIgnoreCase(this.context.getPackageName()) || this.whitelist
        .isSystemPackage(packageName)) {
      return true;
    }
    String clsName = taskInfo.topClass;
    return this.whitelist.isCleanMasterExempt(packageName, clsName);
  }

  /**
   * Example: for a locked package with lastSwitchTime 5000, a time of 5600 gives 600 ms and the
   * lock is not due, while 6200 gives 1200 and it is due. A lastSwitchTime later than the current
   * time also counts as due.
   */
  public final boolean isRelockDue(String packageName) {
    long currentTime = SystemClock.elapsedRealtime();
    return this.isLockRequired(packageName) && (currentTime - this.lastSwitchTime > 1000L
        || currentTime < this.lastSwitchTime);
  }

  public final boolean isAppSwitch(String packageName) {
    return (!packageName.equals(this.latestActivePackage)) && (!this.lockingShown)
        && (this.latestActivePackage != null);
  }

  public void setPendingPackage(String packageName) {
    this.lockingShown = true;
    this.pendingPackage = packageName;
  }

  /**
   * Replacing the locked list rebuilds the relock records and then starts or stops polling
   * according to hasLockWork.
   */
  public void updateLockedApps(List<String> lockedPackages) {
    this.whitelist.setLockedPackages(lockedPackages);
    this.relockController.refresh();
    this.refreshMonitor();
  }

  public void setCheckSpecial(boolean checkSpecial) {
    this.pendingSpecialCheck = checkSpecial;
    this.refreshMonitor();
  }

  public void setUnlockedApps(List<String> unlockedPackages) {
    this.whitelist.setUnlockedPackages(unlockedPackages);
  }

  public void setLockOnExit(boolean lockOnExit) {
    this.lockOnExit = lockOnExit;
  }

  /**
   * Any toggle clears the relock records, so old hit counts do not carry over.
   */
  public void setDelayLock(boolean enabled) {
    this.delayLock = enabled;
    this.relockController.clearRecords();
  }

  public void setLockSettings(LockSettings settings) {
    this.relockController.setSettings(settings);
  }

  public void setCallback(LockEngineCallback callback) {
    this.callback = callback;
  }

  /**
   * Once resumed, polling runs every 200 ms only while hasLockWork is true.
   */
  public void resume() {
    LOG.trace("==> resume");
    this.state = 3;
    if (this.hasLockWork()) {
      LOG.trace("resume, has something to lock, start monitor");
      this.monitor.startScheduler(200L);
    } else {
      LOG.trace("resume, has nothing to lock, stop monitor");
      this.monitor.stopMonitor();
    }
  }

  public void pause() {
    LOG.trace("==> pause");
    this.state = 2;
    this.monitor.stopMonitor();
    // Clearing lockingShown makes the same package be evaluated again after resume.
    this.lockingShown = false;
  }

  /**
   * Records the time of the switch, which isRelockDue measures its 1000 ms window from. With
   * delayLock on, it also adds a relock record for the package.
   */
  public synchronized void onForegroundChanged(String packageName) {
    if (packageName != null && packageName.equals(this.latestActivePackage)) {
      this.lockingShown = true;
    }

    if (this.delayLock) {
      this.relockController.addRecord(packageName);
    }

    this.lastSwitchTime = SystemClock.elapsedRealtime();
  }

  public void clearRelockRecords() {
    this.relockController.clearRecords();
  }

  public final void refreshMonitor() {
    // Only a started (1) or resumed (3) engine reacts to data changes; while paused or stopped the
    // monitor is left as is.
    if (this.state != 3 && this.state != 1) {
      return;
    }
    if (this.hasLockWork()) {
      LOG.trace("onDataChanged, has something to lock, start monitor");
      this.monitor.startScheduler(200L);
    } else {
      LOG.trace("onDataChanged, has nothing to lock, stop monitor");
      this.monitor.stopMonitor();
    }
  }

  public final void lockAppAndUpdateState(String packageName) {
    LOG.trace("==> lockAppAndChangePackageUnlockedState");
    // temporarilyUnlock is true only when lockOnExit is enabled and the package is in the unlocked
    // set.
    boolean temporarilyUnlock = lockOnExit && whitelist.isUnlocked(packageName);
    // Without delay lock the lock always goes to the callback; with it, RelockController may
    // suppress it.
    if (!this.delayLock) {
      this.applyLockResult(packageName, temporarilyUnlock);
    } else if (this.relockController.isAllowed(packageName)) {
      this.applyLockResult(packageName, temporarilyUnlock);
    } else {
      LOG.trace("DelayLockController do not show locking screen, topPackageName: " + packageName);
    }
  }

  public final String resolvePackage(TaskInfo taskInfo, String topPackage) {
    return topPackage;
  }

  public final boolean isLockRequired(String packageName) {
    return this.whitelist.isLocked(packageName) || (this.pendingSpecialCheck && this.whitelist.isInstallerWhitelisted(packageName));
  }

  public final boolean hasLockWork() {
    // Polling is needed while any package is locked, a call is active, the special check is on, or
    // pendingRelock is set.
    return !PasswordValidator.isEmpty(this.whitelist.getLockedPackages()) || this.inCallState || this.pendingSpecialCheck || this.pendingRelock;
  }

  @Override
  public void onIncomingCall() {
    this.callStateReported = true;
    this.inCallState = true;
  }

  @Override
  public void onCallEnded() {
    this.callStateReported = true;
    this.inCallState = false;
  }

  public int getState() {
    return this.state;
  }

  public void stop() {
    LOG.trace("==> stop");
    this.state = 4;
    this.monitor.stopMonitor();
    this.lockingShown = false;
    this.latestActivePackage = null;
  }

  public void start() {
    LOG.trace("==> start");
    // Throws NullPointerException when no callback was set.
    Objects.requireNonNull(this.callback, "AppLockEngineCallback is null, set it before startScanning monitor!");
    this.state = 1;
    if (this.hasLockWork()) {
      LOG.trace("start, has something to lock, start monitor");
      this.monitor.startScheduler(200L);
    } else {
      LOG.trace("start, has nothing to lock, stop monitor");
      this.monitor.stopMonitor();
    }
  }

  public final void applyLockResult(String packageName, boolean temporarilyUnlock) {
    boolean shown = callback.lockApp(packageName, temporarilyUnlock);
    // The result of lockApp is inverted. A true result leaves the package open to evaluation on
    // later polls, and a false one marks it settled.
    lockingShown = (!shown);
  }

  public interface LockEngineCallback {
    void onDismissLockingScreen(String latestActivePackage, String topPackageName);

    boolean isLockingScreenShowing();

    boolean lockApp(String packageName, boolean temporarilyUnlock);

    void showReLockingHints();
  }

  public static class LockSettings {
    public boolean relockEnabled = false;
    public boolean delayEnabled = false;
  }

  public class DismissScreenTask implements Runnable {
    public final String packageName;

    public DismissScreenTask(String packageName) {
      super();
      this.packageName = packageName;
    }

    @Override
    public void run() {
      LOG.trace("ui do dismissLockingScreen");
      callback.onDismissLockingScreen(latestActivePackage, packageName);
    }
  }

  public class ReLockListener implements RelockController.RelockListener {
    @Override
    public void onRelock() {
      LOG.trace("showReLockingHints");
      AppLockEngine.this.callback.showReLockingHints();
    }
  }
}
