/*
 * Opens Android settings screens for each permission type, plus a vendor battery screen when one
 * of two packages is present, and shows an in-app guide over them. requestPermission maps type ids
 * to tasks passed to runWithState, and queryState and getSupportedTypes describe the same ids.
 * Several paths post the guide through a Handler after a short delay so it follows the settings
 * screen. The SamsungRom package checks decide both which battery screen opens and which guide
 * variant appears.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.rom.detect.SamsungRom;

public class SamsungPermissionUtil extends PermissionProvider {
    public static final ThLogger logger = ThLogger.forTag("SamsungPermissionUtil");

    /**
     * Static, so it needs no instance; it only delegates to SamsungRom.isSamsungBrand().
     */
    public static boolean isSamsungDevice() {
        return SamsungRom.isSamsungBrand();
    }

    @Override
    public void requestPermission(Activity activity, PermissionItem permissionItem) {
        // Handles ids 1, 3, 5, 8, 9 and 15, the same ids getSupportedTypes can return, and other
        // ids are only logged.
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            runWithState(permissionItem, 0, new FloatSettingTask(activity));
        } else if (typeId == 3) {
            runWithState(permissionItem, 0, new BatteryFloatTask(activity));
        } else if (typeId == 5) {
            runWithState(permissionItem, 0, new SamsungPopupTask(activity));
        } else if (typeId == 8) {
            runWithState(permissionItem, 0, new SamsungSafeCenterTask(activity));
        } else if (typeId == 9) {
            runWithState(permissionItem, 0, new AccessibilityTask(activity));
        } else if (typeId == 15) {
            runWithState(permissionItem, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            logger.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    @Override
    public int queryState(Context context, int i) {
        if (i == 1) {
            return PermissionSettingsHelper.getOverlayState(context);
        }
        // Type 3 returns a fixed -1 without checking the device, and ids not handled here return
        // 1.
        if (i == 3) {
            return -1;
        }
        if (i == 5) {
            return PermissionSettingsHelper.getNotificationListenerState(context);
        }
        if (i == 8) {
            return PermissionSettingsHelper.getUsageStatsState(context);
        }
        if (i == 9) {
            return PermissionSettingsHelper.getAccessibilityState(context);
        }
        if (i == 15) {
            return PermissionSettingsHelper.getAllFilesState(context);
        }
        return 1;
    }

    @Override
    public Set<Integer> getSupportedTypes() {
        HashSet<Integer> supportedTypes = new HashSet<>();
        supportedTypes.add(1);
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            supportedTypes.add(5);
        }
        // Type 3 is offered only when either package check passes, matching the two launch
        // branches in openBatteryManager.
        if (SamsungRom.hasLoolPackage() || SamsungRom.hasSmartManagerPackage()) {
            supportedTypes.add(3);
        }
        if (PermissionSettingsHelper.isLollipopMr1()) {
            supportedTypes.add(8);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            supportedTypes.add(9);
        }
        if (PermissionSettingsHelper.isAndroid11()) {
            supportedTypes.add(15);
        }
        return supportedTypes;
    }

    public class FloatSettingTask implements Runnable {
        public final Activity activity;

        public FloatSettingTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The delayed guide is posted only after jumpToOverlayPermission returns true. new
            // Handler() needs a Looper on the calling thread.
            if (PermissionSettingsHelper.jumpToOverlayPermission(this.activity)) {
                new Handler().postDelayed(new FloatGuideDelayTask(), 500);
            } else {
                SamsungPermissionUtil.logger.error("Samsung open float window setting failed");
            }
        }

        /**
         * As an inner class of the task, it reads the task's activity through
         * FloatSettingTask.this and keeps no copy of its own.
         */
        public class FloatGuideDelayTask implements Runnable {
            public FloatGuideDelayTask() {
            }

            @Override // java.lang.Runnable
            public void run() {
                CommonGuideDialogActivity.startWithSayWhat(FloatSettingTask.this.activity, 4);
            }
        }
    }

    public class BatteryFloatTask implements Runnable {
        public final Activity activity;

        public BatteryFloatTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            SamsungPermissionUtil.this.startBatteryManager(this.activity);
        }
    }

    public class SamsungPopupTask implements Runnable {
        public final Activity activity;

        public SamsungPopupTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(this.activity);
        }
    }

    public class SamsungSafeCenterTask implements Runnable {
        public final Activity activity;

        public SamsungSafeCenterTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(this.activity);
        }
    }

    public class AccessibilityTask implements Runnable {
        public final Activity activity;

        public AccessibilityTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            // The installed-services screen is opened directly only above API 26, and the helper's
            // dialog path is used otherwise. For example, API 26 fails the test and API 27 passes
            // it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                SamsungPermissionUtil.this.openAccessibilitySettings(this.activity);
            } else {
                PermissionSettingsHelper.jumpToAccessibilityWithDialog(this.activity);
            }
        }
    }

    /**
     * The try covers both launches, so if either the settings component or the guide fails to
     * start, the helper's accessibility dialog runs in their place.
     */
    public final void openAccessibilitySettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity"));
            activity.startActivity(intent);
            CommonGuideDialogActivity.startWithSayWhat(activity, 3);
        } catch (Exception e) {
            logger.error("Device not have AccessibilityInstalledServiceActivity, e: ", e);
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }
    }

    /**
     * openBatteryManager catches its own errors and returns nothing, so the guide is posted 200 ms
     * later whether or not the battery screen opened.
     */
    public final void startBatteryManager(Activity activity) {
        openBatteryManager(activity);
        new Handler().postDelayed(new BatteryGuideTask(activity), 200);
    }

    public final void openBatteryManager(Activity activity) {
        try {
            // The first package check wins, so a device with both packages only tries the first
            // screen. If neither package is present, nothing opens and only an error is logged.
            if (SamsungRom.hasLoolPackage()) {
                Intent intent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
                intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else if (SamsungRom.hasSmartManagerPackage()) {
                Intent intent = new Intent("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else {
                logger.error("Unknown Samsung,can not know how to open BatteryManager");
            }
        } catch (Exception e) {
            logger.error("SamsungPermissionUtil open BatteryManager failed", e);
        }
    }

    public class BatteryGuideTask implements Runnable {
        public final Activity activity;

        public BatteryGuideTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            // Repeats the first package test from openBatteryManager so the guide variant follows
            // that branch: 80 after the first branch, and 81 otherwise, including when no screen
            // opened.
            CommonGuideDialogActivity.startWithSayWhat(this.activity, SamsungRom.hasLoolPackage() ? 80 : 81);
        }
    }
}
