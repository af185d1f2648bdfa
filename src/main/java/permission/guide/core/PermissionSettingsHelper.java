/*
 * Static helpers that open system settings screens for overlay, usage access, notification
 * listener, accessibility and all-files access, usually followed by a guide dialog. Matching
 * readers report whether each of these is granted, returning 1 for granted and 0 otherwise through
 * version-gated platform APIs. Failed jumps are logged, and most also send a tracking event,
 * rather than being thrown to the caller.
 */
package permission.guide.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import java.lang.reflect.Method;

import app.core.ThLogger;
import app.tracker.core.EasyTracker;

public class PermissionSettingsHelper {

    public static final ThLogger logger = ThLogger.forTag("PermissionHelper");

    /**
     * Returns true only after the overlay settings screen was started; below API 23 or on any
     * exception it returns false.
     */
    public static boolean jumpToOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The package URI opens the settings page for this app rather than the full app
                // list.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return false;
    }

    public static boolean isLollipopMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Does nothing below API 22. The guide dialog is started after the try block, so it opens even
     * when the settings screen did not start.
     */
    public static void jumpToUsageAccess(Activity activity) {
        if (isLollipopMr1()) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (Exception e) {
                logger.error("Exception", e);
                EasyTracker.getInstance().sendEvent("jump_to_usage_access_permission_failed", null);
            }

            CommonGuideDialogActivity.startWithSayWhat(activity, 4);
        }
    }

    /**
     * jumpToNotificationListener catches only ActivityNotFoundException from its first attempt, so
     * other exceptions it throws land here and are tracked.
     */
    public static void jumpToNotificationAccess(final Activity activity) {
        try {
            jumpToNotificationListener(activity);
        } catch (Exception e) {
            EasyTracker.getInstance().sendEvent("jump_to_notification_permission_failed", null);
            logger.error("Jump to bind notification permission activity failed", e);
        }
    }

    /**
     * The settings screen starts before the message is built, so if no callback was set,
     * getCallback throws, the dialog is skipped and the failure is tracked while settings stays
     * open.
     */
    public static void jumpToAccessibility(final Activity activity, boolean autoClose) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            CommonGuideDialogActivity.startWithMessage(activity, activity.getString(R.string.q_res_0x7f11019f, PermissionManager.getInstance().getCallback().getDisplayName()), autoClose);
        } catch (Exception e) {
            logger.error("Exception", e);
            EasyTracker.getInstance().sendEvent("jump_to_accessibility_permission_failed", null);
        }
    }

    public static void jumpToAccessibilityWithDialog(final Activity activity) {
        jumpToAccessibility(activity, true);
    }

    public static void showGuideDialog(Activity activity) {
        CommonGuideDialogActivity.startWithSayWhat(activity, 0);
    }

    /**
     * Tries the public listener settings action, then an explicit settings component; the guide
     * dialog is shown only when one of the two starts succeeded.
     */
    public static void jumpToNotificationListener(Activity activity) {
        boolean openSuc = false;

        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            openSuc = true;
        } catch (ActivityNotFoundException e) {
            // When action cannot be found, try to use this method to guide
            try {
                Intent intent_notification = new Intent();
                // The explicit component and fragment extra target the stock settings app when the
                // action has no handler.
                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent_notification.setComponent(componentName);
                intent_notification.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent_notification);
                openSuc = true;
            } catch (Exception ex) {
                logger.error("Device not support Notification Access Settings, e: ", ex);
            }
        }

        if (openSuc) {
            showGuideDialog(activity);
        }
    }

    /**
     * Determined whether you have the data statistics permission
     * {@link AppOpsManager}
     */
    public static int getUsageStatsState(Context context) {
        Context applicationContext = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 marks a failed uid lookup, which skips the app-ops check and yields 0; below API
            // 21 the result is also 0.
            int uid = -1;
            try {
                ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                uid = info.uid;
            } catch (Exception e) {
                logger.error(e);
            }
            if (uid >= 0) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName());
                    // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all
                    // give 0.
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        return 1;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * API 23 and up asks Settings.canDrawOverlays; API 19 to 22 asks app ops through checkAppOp.
     */
    public static int getOverlayState(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // op 24 is the system alert window op
            return checkAppOp(context, 24) ? 1 : 0;
        }

        // treated as granted before API 19
        return 1;
    }

    /**
     * 是否开启了通知栏访问权限
     */
    public static int getNotificationListenerState(Context context) {
        // Bitwise OR over all enabled listener packages, so the result is 1 if any of them equals
        // this app's package and 0 when the set is empty.
        int ret = 0;
        for (String pkgName : NotificationManagerCompat.getEnabledListenerPackages(context)) {
            ret |= pkgName.equals(context.getApplicationContext().getPackageName()) ? 1 : 0;
        }
        return ret;
    }

    public static int getAccessibilityState(Context context) {
        // A missing ACCESSIBILITY_ENABLED setting leaves services at 0, which reads as not
        // granted.
        int services = 0;
        try {
            services = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            logger.error(e);
        }

        if (services == 1) {
            // enable accessibility service
            String accessibilityServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // Case-insensitive substring test of the package name against the colon-separated list
            // of enabled services.
            if (accessibilityServices != null && accessibilityServices.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with the calling uid and this
     * package; any failure, including a missing method, returns false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                method.setAccessible(true);

                Integer result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());

                // result is unboxed here, so a null return throws inside the try and also yields
                // false.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            logger.error("Below API 19 cannot invoke!");
        }
        return false;
    }

    // --- all files access for android 11+ --- //

    public static boolean alwaysTrue() {
        return true;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Before Android 11 there is no all-files permission, so 1 is returned; from API 30 it reports
     * Environment.isExternalStorageManager.
     */
    public static int getAllFilesState(Context context) {
        return !isAndroid11() || Environment.isExternalStorageManager() ? 1 : 0;
    }

    /**
     * With autoClose the request goes to PermissionRequestAutoCloseActivity under the
     * manage_all_file key; otherwise the settings screen opens for result with requestCode and the
     * guide dialog follows, and the dialog is skipped if the start throws.
     */
    public static void jumpToAllFilesAccess(Activity activity, int requestCode, boolean autoClose) {

        if (autoClose) {
            PermissionRequestAutoCloseActivity.launchPermissionRequest(activity, "manage_all_file", requestCode);
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
                CommonGuideDialogActivity.startWithSayWhat(activity, 4);
            } catch (Exception e) {
                logger.error("Exception", e);
                EasyTracker.getInstance().sendEvent("jump_to_all_files_access_failed", null);
            }
        }

    }
}
