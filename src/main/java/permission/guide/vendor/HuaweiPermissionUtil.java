/*
 * Routes permission requests and state queries for EMUI devices by integer type id.
 * requestPermission picks a Runnable for each type and hands it, with the item, to runWithState.
 * Each Runnable calls one open method on this instance, which starts a system settings screen and
 * then shows one of the guide dialog activities, either at once or after a 500 ms Handler delay.
 * The EMUI version is parsed once per instance into emuiVersion, which chooses between screens and
 * guide ids. queryState and getSupportedTypes report which types this device handles and how their
 * state is read.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.rom.detect.EmuiRom;

public class HuaweiPermissionUtil extends PermissionProvider {

    public static final ThLogger logger = ThLogger.forTag("HuaweiPermissionUtil");

    /**
     * Parsed when the instance is created. It is -1 when the version string is missing or
     * malformed, which sends the checks against 5 and 8 down their lower branches.
     */
    public float emuiVersion = parseEmuiVersion();

    public static boolean isSupported() {
        return EmuiRom.isEmui();
    }

    public static String getRomVersion() {
        return EmuiRom.getEmuiVersion();
    }

    /**
     * Takes the text after the first underscore and parses the part before its first dot as a
     * float. For example, "EmotionUI_9.1.0" gives part "9.1.0"; the dot is at index 1, so the
     * result is 9.0. "EmotionUI_10" has no dot and gives 10.0. The result is -1 for null input, no
     * underscore, an underscore as the last character, a part that starts with a dot, or a
     * non-numeric part (the exception is logged).
     */
    public static float parseEmuiVersion() {
        String buildVersion = getRomVersion();
        if (buildVersion != null) {
            try {
                int index = buildVersion.indexOf('_');
                // index <= length - 2 requires at least one character after the underscore.
                if (index >= 0 && index <= buildVersion.length() - 2) {
                    String part = buildVersion.substring(index + 1);
                    index = part.indexOf('.');
                    if (index != 0) {
                        if (index > 0) {
                            return Float.valueOf(part.substring(0, index));
                        } else {
                            return Float.valueOf(part);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return -1;
    }

    /**
     * Type 4 is the only one passed 1 to runWithState; every other listed type passes 0. Type 15
     * reuses the task from OtherPermissionUtil. Any other id is logged and nothing runs.
     */
    @Override
    public void requestPermission(Activity activity, PermissionItem item) {
        int typeId = item.getTypeId();
        if (typeId == 1) {
            runWithState(item, 0, new RunOverlaySettings(activity));
        } else if (typeId == 4) {
            runWithState(item, 1, new RunAntiKilledGuide(activity));
        } else if (typeId == 2) {
            runWithState(item, 0, new RunBootAppManager(activity));
        } else if (typeId == 3) {
            runWithState(item, 0, new RunAutoStartGuide(activity));
        } else if (typeId == 12) {
            runWithState(item, 0, new RunBootGuide(activity));
        } else if (typeId == 5) {
            runWithState(item, 0, new RunNotificationListenerSettings(activity));
        } else if (typeId == 8) {
            runWithState(item, 0, new RunUsageAccessSettings(activity));
        } else if (typeId == 9) {
            runWithState(item, 0, new RunBackgroundGuide(activity));
        } else if (typeId == 13) {
            runWithState(item, 0, new RunNotificationAppSettings(activity));
        } else if (typeId == 15) {
            runWithState(item, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            logger.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * Types 4, 2, 3 and 12 return -1. Ids not listed here, type 13 among them, fall through to 1.
     */
    @Override
    public int queryState(Context context, int typeId) {
        if (typeId == 1) {
            return getOverlayState(context);
        } else if (typeId == 4 || typeId == 2 || typeId == 3 || typeId == 12) {
            return -1;
        } else if (typeId == 5) {
            return PermissionSettingsHelper.getNotificationListenerState(context);
        } else if (typeId == 8) {
            return PermissionSettingsHelper.getUsageStatsState(context);
        } else if (typeId == 9) {
            return PermissionSettingsHelper.getAccessibilityState(context);
        } else if (typeId == 15) {
            return PermissionSettingsHelper.getAllFilesState(context);
        }
        return 1;
    }

    /**
     * Before Android O, types 2 and 3 are offered; from O on, type 12 replaces them. Types 1, 4
     * and 13 are added without conditions, and the rest depend on helper checks. A new set is
     * built on each call.
     */
    @Override
    public Set<Integer> getSupportedTypes() {
        Set<Integer> typeSet = new HashSet<>();
        typeSet.add(1);
        typeSet.add(4);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            typeSet.add(2);
            typeSet.add(3);
        } else {
            typeSet.add(12);
        }
        if (PermissionSettingsHelper.isLollipopMr1()) {
            typeSet.add(8);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            typeSet.add(5);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            typeSet.add(9);
        }
        typeSet.add(13);
        if (PermissionSettingsHelper.isAndroid11()) {
            typeSet.add(15);
        }
        return typeSet;
    }

    /**
     * EMUI 8 or later goes through openBootAppManager. Older versions, including an unknown -1,
     * start the system manager's protect screen by explicit component and log any failure.
     */
    public final void openProtectSettings(Activity activity) {
        if (emuiVersion >= 8.0f) {
            openBootAppManager(activity);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(comp);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * If no activity handles the standard listener-settings action, an explicit settings component
     * with a fragment extra is tried. Other exception types from the first start are not caught
     * here. The guide dialog is launched whether or not either start succeeded.
     */
    public final void openNotificationSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                ComponentName localComponentName = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(localComponentName);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
            } catch (Exception e1) {
                logger.error("Device not support Notification Access Settings, e: ", e1);
            }
        }
        String msg = activity.getString(R.string.q_res_0x7f11019f, activity.getString(R.string.app_name));
        CommonAnimGuideEnableDialogActivity.launch(activity, true, msg, activity.getString(R.string.app_name));
    }

    /**
     * Returns 1 when drawing over other apps is allowed and 0 otherwise. From M it uses
     * canDrawOverlays, from KitKat an app-op check, and before that an application flag bit.
     */
    public final int getOverlayState(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is the app op for drawing over other apps
            return PermissionSettingsHelper.checkAppOp(context, 24) ? 1 : 0;
        } else {
            // This read only feeds the trace log; the returned check reads the flags again.
            int flags = context.getApplicationInfo().flags;
            logger.trace("Huawei ApplicationInfo flag: " + flags);
            return (context.getApplicationInfo().flags & 0x8000000) != 0 ? 1 : 0;
        }
    }

    /**
     * Below Lollipop MR1, nothing is started and no guide is shown. From there on, the guide is
     * launched even when starting the settings screen failed and was logged.
     */
    public final void openUsageAccessSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (Exception e) {
                logger.error("Exception", e);
            }

            String msg = activity.getString(R.string.q_res_0x7f11019f, activity.getString(R.string.app_name));
            CommonAnimGuideEnableDialogActivity.launch(activity, true, msg, activity.getString(R.string.app_name));
        }
    }

    /**
     * If no activity handles the action, the failure is logged and the guide is still started.
     */
    public final void openNotificationAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.error("Exception", e);
        }
        CommonGuideDialogActivity.startWithSayWhat(activity, 36);
    }

    /**
     * From M on, the start is not wrapped in try, so a missing handler throws and no guide is
     * posted. Before M, the guide is posted only if openAddViewMonitor reports success. Both
     * Handlers use the calling thread's Looper, so this must run on a thread that has one.
     */
    public final void openOverlaySettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity
                    .getPackageName()));
            activity.startActivity(i);

            Handler handler = new Handler();
            handler.postDelayed(new RunNotificationListenerGuide(activity), 500);

        } else if (openAddViewMonitor(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new RunOverlayGuide(activity), 500);
        }
    }

    /**
     * Opens the protect settings first, then picks a guide id by version: 4.1 gives 16, 6.0 gives
     * 17, 9.0 gives 21, and an unknown -1 gives 16. On 8 or later, openProtectSettings also posts
     * RunBootGuideDelayed, so that guide follows 500 ms after this one.
     */
    public final void openBootManagerSettings(Activity activity) {
        openProtectSettings(activity);
        int guideType;
        if (emuiVersion < 5.0) {
            guideType = 16;
        } else if (emuiVersion >= 8.0) {
            guideType = 21;
        } else {
            guideType = 17;
        }
        CommonGuideDialogActivity.startWithSayWhat(activity, guideType);
    }

    /**
     * Works like openBootManagerSettings but uses guide id 21 whatever the version.
     */
    public final void openBootGuide(Activity activity) {
        openProtectSettings(activity);
        CommonGuideDialogActivity.startWithSayWhat(activity, 21);
    }

    /**
     * When no activity handles the action, startActivity throws before the Handler is created, so
     * the delayed guide is posted only after a successful start. Only ActivityNotFoundException is
     * caught.
     */
    public final void openBootAppManager(Activity activity) {
        Intent intent;
        try {
            intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            activity.startActivity(intent);

            Handler handler = new Handler();
            handler.postDelayed(new RunBootGuideDelayed(activity), 500);

        } catch (ActivityNotFoundException e) {
            logger.error("huawei.intent.action.HSM_BOOTAPP_MANAGER", e);
        }
    }

    /**
     * The comparison is strictly greater than O, so Android O itself still gets
     * HuaweiAntiKilledGuideDialogActivity.
     */
    public final void openAntiKilledGuide(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class));
        } else {
            activity.startActivity(new Intent(activity, HuaweiAntiKilledGuideDialogActivity.class));
        }
    }

    /**
     * Returns whether the system manager's add-view monitor screen started. Any exception is
     * logged and reported as false, and openOverlaySettings then skips its guide.
     */
    public final boolean openAddViewMonitor(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager" +
                ".addviewmonitor.AddViewMonitorActivity"));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            return false;
        }
    }

    /**
     * Each Run class below keeps one Activity and forwards to a single action. Because they are
     * inner classes, they read this instance's emuiVersion when they run.
     */
    public class RunOverlaySettings implements Runnable {
        public final Activity activity;

        public RunOverlaySettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openOverlaySettings(activity);
        }

    }

    public class RunBackgroundGuide implements Runnable {

        public final Activity activity;

        public RunBackgroundGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }
    }

    public class RunUsageAccessSettings implements Runnable {

        public final Activity activity;

        public RunUsageAccessSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openUsageAccessSettings(activity);
        }
    }

    public class RunNotificationListenerSettings implements Runnable {

        public final Activity activity;

        public RunNotificationListenerSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openNotificationSettings(activity);
        }
    }

    public class RunBootGuide implements Runnable {

        public final Activity activity;

        public RunBootGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openBootGuide(activity);
        }
    }

    public class RunAutoStartGuide implements Runnable {

        public final Activity activity;

        public RunAutoStartGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openBootManagerSettings(activity);
        }
    }

    public class RunAntiKilledGuide implements Runnable {

        public final Activity activity;

        public RunAntiKilledGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openAntiKilledGuide(activity);
        }
    }

    public class RunBootAppManager implements Runnable {

        public final Activity activity;

        public RunBootAppManager(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openBootAppManager(activity);
        }
    }

    public class RunNotificationAppSettings implements Runnable {

        public final Activity activity;

        public RunNotificationAppSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openNotificationAppSettings(activity);
        }
    }

    /**
     * Posted by openBootAppManager. Chooses guide 20 on EMUI 8 or later and 1 otherwise, reading
     * emuiVersion at run time.
     */
    public class RunBootGuideDelayed implements Runnable {
        public final Activity activity;

        public RunBootGuideDelayed(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (emuiVersion >= 8.0f) {
                CommonGuideDialogActivity.startWithSayWhat(activity, 20);
            } else {
                CommonGuideDialogActivity.startWithSayWhat(activity, 1);
            }
        }
    }

    public class RunOverlayGuide implements Runnable {
        public final Activity activity;

        public RunOverlayGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 18);
        }
    }

    /**
     * Posted after the overlay settings screen starts on M and later. Unlike
     * openNotificationSettings, it passes false and its own two strings to the animated guide.
     */
    public class RunNotificationListenerGuide implements Runnable {
        public final Activity activity;

        public RunNotificationListenerGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonAnimGuideEnableDialogActivity.launch(activity, false, activity.getString(R.string.R),
                    activity.getString(R.string.l0));
        }
    }
}
