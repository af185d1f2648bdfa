/*
 * Sends the user to a vendor or system settings screen for each permission type and then shows an
 * in-app guide dialog over it. requestPermission maps a PermissionItem's type id to a Runnable
 * task and hands it to the inherited runWithState, and each task calls one start method here or
 * one PermissionSettingsHelper jump. queryState and getSupportedTypes describe the same type ids,
 * so all three methods must agree on which ids exist. The colorOsFlag field is fixed when the
 * object is built and chooses between two launch paths in startFloatWindow and startAutoStart.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.foreground.AppUtils;
import app.rom.detect.OppoRom;

public class OppoPermissionUtil extends PermissionProvider {
    public static final ThLogger logger = ThLogger.forTag("OppoPermissionUtil");
    /**
     * Computed once at construction and not reassigned in this class, so every later call on this
     * instance uses the same branch.
     */
    public boolean colorOsFlag = OppoRom.isVersionAboveThree();

    /**
     * Static, so it can be called before any instance exists; it only delegates to
     * OppoRom.hasOppoVersion().
     */
    public static boolean isOppoSupported() {
        return OppoRom.hasOppoVersion();
    }

    @Override
    public void requestPermission(Activity activity, PermissionItem permissionItem) {
        // Every branch passes 0 to runWithState except type 4, which passes 1. Every id that
        // getSupportedTypes can return has a branch here, and any other id is only logged.
        int typeId = permissionItem.getTypeId();
        if (typeId != 1) {
            if (typeId == 2) {
                runWithState(permissionItem, 0, new AutoStartTask(activity));
            } else if (typeId == 4) {
                runWithState(permissionItem, 1, new AntiKilledTask(activity));
            } else if (typeId == 5) {
                runWithState(permissionItem, 0, new FloatPopupTask(activity));
            } else if (typeId == 7) {
                runWithState(permissionItem, 0, new CallItemTask(activity));
            } else if (typeId == 8) {
                runWithState(permissionItem, 0, new SafeCenterTask(activity));
            } else if (typeId == 9) {
                runWithState(permissionItem, 0, new PowerSettingsTask(activity));
            } else if (typeId == 15) {
                // Type 15 reuses the static nested task from OtherPermissionUtil, which needs no
                // enclosing instance of that class.
                runWithState(permissionItem, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
            } else {
                logger.error("Unexpected permission type, typeId: " + typeId);
            }
        } else {
            runWithState(permissionItem, 0, new FloatWindowTask(activity));
        }
    }

    @Override
    public int queryState(Context context, int i) {
        // Types 2, 4 and 7 return a fixed -1 without checking the device, while 1, 5, 8, 9 and 15
        // each query PermissionSettingsHelper. Any other id returns 1. For example, i = 5 fails
        // every earlier test and the i != 5 test, so it reaches the notification-listener query at
        // the end.
        if (i == 1) {
            return PermissionSettingsHelper.getOverlayState(context);
        }
        if (i == 2) {
            return -1;
        }
        if (i == 4) {
            return -1;
        }
        if (i == 7) {
            return -1;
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
        if (i != 5) {
            return 1;
        }
        return PermissionSettingsHelper.getNotificationListenerState(context);
    }

    @Override
    public Set<Integer> getSupportedTypes() {
        // Types 1, 2, 4 and 7 are always offered, while 8, 5, 9 and 15 depend on
        // PermissionSettingsHelper's checks. A new set is built on each call, so a caller's
        // changes never affect later results.
        HashSet<Integer> supportTypes = new HashSet<>();
        supportTypes.add(1);
        supportTypes.add(2);
        supportTypes.add(4);
        supportTypes.add(7);
        if (PermissionSettingsHelper.isLollipopMr1()) {
            supportTypes.add(8);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            supportTypes.add(5);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            supportTypes.add(9);
        }
        if (PermissionSettingsHelper.isAndroid11()) {
            supportTypes.add(15);
        }
        return supportTypes;
    }

    /**
     * Each inner task keeps only the activity it was built with and does its work when run() is
     * invoked. Being non-static, it can call back into the enclosing provider.
     */
    public class FloatWindowTask implements Runnable {
        public final Activity activity;

        public FloatWindowTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            OppoPermissionUtil.this.startFloatWindow(this.activity);
        }
    }

    public class AutoStartTask implements Runnable {
        public final Activity activity;

        public AutoStartTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            OppoPermissionUtil.this.startAutoStart(this.activity);
        }
    }

    public class AntiKilledTask implements Runnable {
        public final Activity activity;

        public AntiKilledTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            OppoPermissionUtil.this.startAntiKilled(this.activity);
        }
    }

    /**
     * Used for type 5. It opens notification access through PermissionSettingsHelper and uses no
     * vendor screen.
     */
    public class FloatPopupTask implements Runnable {
        public final Activity activity;

        public FloatPopupTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(this.activity);
        }
    }

    public class CallItemTask implements Runnable {
        public final Activity activity;

        public CallItemTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            OppoPermissionUtil.this.startCallItem(this.activity);
        }
    }

    public class SafeCenterTask implements Runnable {
        public final Activity activity;

        public SafeCenterTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(this.activity);
        }
    }

    public class PowerSettingsTask implements Runnable {
        public final Activity activity;

        public PowerSettingsTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToAccessibility(this.activity, false);
        }
    }

    /**
     * From API 23 the system overlay settings open first and the guide is started right after, so
     * it opens over that screen. This path has no try block, so a launch failure reaches the
     * caller. Below API 23, vendor screens are tried instead.
     */
    public final void startFloatWindow(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
            Intent intent = new Intent();
            // The guide is an explicit component inside this app's own package, and the SayWhat
            // extra selects its content: 3 here, 48, 50 and 49 in the other paths.
            intent.setComponent(new ComponentName(context.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 3);
            context.startActivity(intent);
            return;
        }
        // success starts true and is cleared only when the chosen screen fails to open, and the
        // guide is shown only while it stays true.
        boolean success = true;
        try {
            if (this.colorOsFlag) {
                success = openSafeCenter(context);
            } else {
                try {
                    // A failure here is caught locally, so the guide is skipped while the outer
                    // handler does not run.
                    context.startActivity(new Intent("action.coloros.safecenter.FloatWindowListActivity"));
                } catch (Exception e) {
                    logger.error(e);
                    success = false;
                }
            }
            // The guide follows the same flag: with colorOsFlag set, the explicit guide with
            // SayWhat 48 is shown, and otherwise CommonGuideDialogActivity with 3. The outer catch
            // logs any failure in these launches.
            if (success) {
                if (this.colorOsFlag) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SayWhat", 48);
                    context.startActivity(intent);
                    return;
                }
                CommonGuideDialogActivity.startWithSayWhat(context, 3);
            }
        } catch (Exception e) {
            logger.error("OppoPermissionUtil Perform FloatWindow item failed", e);
        }
    }

    /**
     * The guide with SayWhat 50 is shown only when openSafeCenter returns true, and a failed guide
     * launch is logged and not rethrown.
     */
    public final void startCallItem(Activity activity) {
        if (openSafeCenter(activity)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 50);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                logger.error("OppoPermissionUtil perform CallItem failed", e);
            }
        }
    }

    /**
     * With colorOsFlag set, the result of openPermissionTop is ignored, so the guide with SayWhat
     * 49 appears even if that screen failed. Otherwise, if the startup-manager launch throws, the
     * catch also skips the CommonGuideDialogActivity call.
     */
    public final void startAutoStart(Activity activity) {
        if (this.colorOsFlag) {
            openPermissionTop(activity);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 49);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                logger.error("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        } else {
            try {
                activity.startActivity(new Intent("android.intent.action.startup_manager"));
                CommonGuideDialogActivity.startWithSayWhat(activity, 3);
            } catch (Exception e) {
                logger.error("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        }
    }

    /**
     * Starts the guide activity directly with an explicit intent and no try block.
     */
    public final void startAntiKilled(Activity activity) {
        activity.startActivity(new Intent(activity, OppoAntiKilledGuideDialogActivity.class));
    }

    /**
     * The launch method depends on the API level: below 26 an explicit component is started, and
     * from 26 AppUtils.launchApp is given a package name. It returns true whenever neither call
     * throws.
     */
    public final boolean openSafeCenter(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
                activity.startActivity(intent);
            } else {
                AppUtils.launchApp(activity, "com.colors.phonemanager");
            }
            return true;
        } catch (Exception e) {
            logger.error("OppoPermissionUtil open safe center failed", e);
            return false;
        }
    }

    /**
     * Launches by action alone, with no package or component, and reports false only when
     * startActivity throws.
     */
    public final boolean openPermissionTop(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.oppo.safe.permission.PermissionTopActivity");
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            logger.error("OppoPermissionUtil open safe center failed", e);
            return false;
        }
    }
}
