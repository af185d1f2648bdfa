/*
 * Holds the package sets that the lock engine and RelockController consult. The locked and
 * unlocked lists are replaced as a whole by their setters. Fixed sets are built once in the
 * constructor: system packages, installer packages, exempt activities, and installers covered by
 * the special check. The locked and unlocked sets are copy-on-write, so the polling thread can
 * iterate a snapshot while the settings replace them. One shared instance is created lazily by
 * getInstance.
 */
package app.lock.engine;

import android.os.Build;

import com.lorririx.boost.applock.business.lockingscreen.AppLockingActivity;
import com.lorririx.boost.applock.business.lockingscreen.FingerprintActivity;
import com.lorririx.boost.autoboost.ui.activity.AutoBoostActivity;
import com.lorririx.boost.autoboost.ui.activity.SuggestBoostActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.device.PasswordValidator;
import app.rom.detect.SmartisanRom;

public class AppWhitelist {
  public static volatile AppWhitelist instance;
  public final Set<String> lockedPackages = new CopyOnWriteArraySet<>();
  public final Set<String> unlockedPackages = new CopyOnWriteArraySet<>();
  public Set<String> systemPackages;
  public Set<String> installerPackages;
  public Set<String> lockActivities;
  public Set<String> installerWhitelist;

  public AppWhitelist() {
    this.initSystemPackages();
    this.initInstallerPackages();
    this.initLockActivities();
    this.initInstallerWhitelist();
  }

  public static AppWhitelist getInstance() {
    if (instance == null) {
      synchronized (AppWhitelist.class) {
        if (instance == null) {
          instance = new AppWhitelist();
        }
      }
    }

    return instance;
  }

  /**
   * A null list leaves the set empty, and duplicate names collapse to one entry.
   */
  public void setLockedPackages(List<String> lockedPackages) {
    this.lockedPackages.clear();
    if (lockedPackages != null) {
      this.lockedPackages.addAll(lockedPackages);
    }
  }

  public void setUnlockedPackages(List<String> unlockedPackages) {
    this.unlockedPackages.clear();
    if (unlockedPackages != null) {
      this.unlockedPackages.addAll(unlockedPackages);
    }
  }

  public boolean isInstallerPackage(String packageName) {
    return this.installerPackages.contains(packageName);
  }

  /**
   * Returns the live set, not a copy; its iterators work on a snapshot taken when iteration
   * starts.
   */
  public Set<String> getLockedPackages() {
    return this.lockedPackages;
  }

  public boolean isLocked(String packageName) {
    return (!PasswordValidator.isEmpty(lockedPackages) && lockedPackages.contains(packageName));
  }

  /**
   * Returns true only for one fixed package on API 21 or later whose top activity class is in
   * lockActivities; every other case is false.
   */
  public boolean isCleanMasterExempt(String packageName, String activityName) {
    boolean exempt = "com.superstorm.cleanmaster".equals(packageName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    return (exempt) ? this.lockActivities.contains(activityName) : (exempt);
  }

  public boolean isSystemPackage(String packageName) {
    return this.systemPackages.contains(packageName);
  }

  public boolean isUnlocked(String packageName) {
    return (!PasswordValidator.isEmpty(unlockedPackages) && unlockedPackages.contains(packageName));
  }

  public boolean isInstallerWhitelisted(String packageName) {
    return this.installerWhitelist.contains(packageName);
  }

  /**
   * Holds the class names of this app's own screens, which the exempt-activity check compares with
   * a task's top class.
   */
  public final void initLockActivities() {
    this.lockActivities = new HashSet<>();
    this.lockActivities.add(AppLockingActivity.class.getName());
    this.lockActivities.add(FingerprintActivity.class.getName());
    this.lockActivities.add(SuggestBoostActivity.class.getName());
    this.lockActivities.add(AutoBoostActivity.class.getName());
  }

  /**
   * Exactly one system UI package is added, and a ROM check decides which one replaces the
   * standard com.android.systemui.
   */
  public final void initSystemPackages() {
    this.systemPackages = new HashSet<>();
    this.systemPackages.add("android");
    this.systemPackages.add("com.android.phone");
    this.systemPackages.add("com.android.incallui");
    if (SmartisanRom.isSmartisan()) {
      this.systemPackages.add("com.smartisanos.systemui");
    } else {
      this.systemPackages.add("com.android.systemui");
    }
  }

  /**
   * Holds the same three packages as installerPackages, but they serve different purposes. This
   * set feeds the special check in isLockRequired, and the other set lets RelockController allow
   * installers without limits.
   */
  public final void initInstallerWhitelist() {
    this.installerWhitelist = new HashSet<>();
    this.installerWhitelist.add("com.android.packageinstaller");
    this.installerWhitelist.add("com.google.android.packageinstaller");
    this.installerWhitelist.add("com.samsung.android.packageinstaller");
  }

  public final void initInstallerPackages() {
    this.installerPackages = new HashSet<>();
    this.installerPackages.add("com.android.packageinstaller");
    this.installerPackages.add("com.google.android.packageinstaller");
    this.installerPackages.add("com.samsung.android.packageinstaller");
  }
}
