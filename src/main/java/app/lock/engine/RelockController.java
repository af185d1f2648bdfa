/*
 * Decides whether a lock screen the engine is about to show may appear, using per-package records
 * with hit counters. The engine adds records on foreground changes through addRecord and empties
 * them with clearRecords. It calls isAllowed before each lock while delay lock is on. The first
 * blocked hit on a record notifies the RelockListener when relocking is enabled. The settings
 * choose between recording one package and recording every locked package.
 */
package app.lock.engine;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.device.PasswordValidator;

/**
 * 重锁控制器，用于判断即将显示的锁屏是否允许显示
 */
public class RelockController {
  public Map<String, RelockRecord> relockRecords = new ConcurrentHashMap<>();
  public AppLockEngine.LockSettings settings = new AppLockEngine.LockSettings();
  public RelockListener engine;
  public AppWhitelist whitelist;

  public RelockController() {
    this.whitelist = AppWhitelist.getInstance();
  }

  public final void refreshRecords() {
    // The records are rebuilt only when some already exist; each locked package then gets a fresh
    // record with count 0, replacing any old one.
    if (this.settings.delayEnabled && !PasswordValidator.isEmpty(this.relockRecords)) {
      Set<String> pkgNames = this.whitelist.getLockedPackages();
      if (!PasswordValidator.isEmpty(pkgNames)) {
        for (String pkgName : pkgNames) {
          relockRecords.put(pkgName, new RelockRecord(this, pkgName));
        }
      }
    }
  }

  public void refresh() {
    this.refreshRecords();
  }

  public final void maybeNotifyRelock(RelockRecord record) {
    if (record != null) {
      // A hint is given only on a record's first hit, so each record produces at most one
      // onRelock.
      if (record.count == 1 && this.settings.relockEnabled) {
        if (this.engine != null) {
          this.engine.onRelock();
        }
      }
    }
  }

  /**
   * Installer packages are always allowed. Otherwise the package's record count is raised. With
   * delayEnabled, any record blocks every lock; without it, only a record for this package blocks.
   * Example: with relock enabled and a record present, the first call raises count to 1, fires
   * onRelock and blocks; the second call raises it to 2 and blocks without a hint.
   */
  public boolean isAllowed(String packageName) {
    boolean allowed = true;
    if (this.whitelist.isInstallerPackage(packageName)) {
      allowed = true;
    } else {
      RelockRecord record = this.relockRecords.get(packageName);
      if (record != null) {
        record.count++;
      }
      if (this.settings.delayEnabled) {
        allowed = PasswordValidator.isEmpty(this.relockRecords);
        this.maybeNotifyRelock(record);
      } else {
        allowed = PasswordValidator.isEmpty(this.relockRecords) || !this.relockRecords.containsKey(packageName);
        this.maybeNotifyRelock(record);
      }
    }
    return allowed;
  }

  public void setEngine(RelockListener engine) {
    this.engine = engine;
  }

  public void setSettings(AppLockEngine.LockSettings settings) {
    this.settings = settings;
  }

  public void clearRecords() {
    this.relockRecords.clear();
  }

  /**
   * Without delayEnabled only this package is recorded. With it, every locked package is recorded,
   * so one foreground change suppresses locks for all of them.
   */
  public void addRecord(String packageName) {
    if (PasswordValidator.isEmpty(packageName)) {
      return;
    }
    if (!this.settings.delayEnabled) {
      relockRecords.put(packageName, new RelockRecord(this, packageName));
    } else if (!PasswordValidator.isEmpty(whitelist.getLockedPackages())) {
      for (String pkgName : whitelist.getLockedPackages()) {
        relockRecords.put(pkgName, new RelockRecord(this, pkgName));
      }
    }
  }

  public interface RelockListener {
    void onRelock();
  }

  public class RelockRecord {
    public int count = 0;

    public RelockRecord(RelockController owner, String packageName) {
    }
  }
}
