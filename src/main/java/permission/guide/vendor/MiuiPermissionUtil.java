/*
 * Implements the MIUI permission guide for the PermissionProvider framework by mapping numeric
 * permission type ids to settings screens and guide dialogs, reporting grant state for some types
 * and listing the ids it supports. requestPermission wraps each action in a small Runnable inner
 * class and passes it to runWithState, and each runnable calls one open method of the enclosing
 * instance. Most open methods start a system or MIUI Security Center activity and then show a
 * guide, either at once or posted on a Handler 200 ms later. The checks written here return 1 or
 * 0, and queryState returns -1 for any type it does not check.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionManager;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.rom.detect.MiuiRom;

@SuppressWarnings({"rawtypes", "unused"})
public class MiuiPermissionUtil extends PermissionProvider {

    public static final ThLogger LOG = ThLogger.forClass(MiuiPermissionUtil.class);

    public static boolean isMiuiRom() {
        return MiuiRom.isMiui();
    }

    // Each branch hands runWithState a runnable plus a state value. Only the anti-killed guide
    // (type 4) passes 1, every other type passes 0. Type ids without a branch only
    // produce a log line and open nothing.
    @Override
    public void requestPermission(final Activity activity, final PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            runWithState(permissionItem, 0, new ShowBackgroundGuide(activity));


        } else if (typeId == 4) {
            runWithState(permissionItem, 1, new ShowAntiKilledGuide(activity));

        } else if (typeId == 2) {
            runWithState(permissionItem, 0, new OpenAutoStart(activity));
        } else if (typeId == 5) {
            runWithState(permissionItem, 0, new ShowAutoStartGuide(this,activity));
        } else if (typeId == 6) {
            runWithState(permissionItem, 0, new ShowPermEditorDefault(activity));
        } else if (typeId == 8) {
            runWithState(permissionItem, 0, new ShowBatteryGuide(this,activity));
        } else if (typeId == 9) {
            runWithState(permissionItem, 0, new ShowAccessibilityGuide(activity));
        } else if (typeId == 10) {
            runWithState(permissionItem, 0, new OpenPermEditor34(activity));
        } else if (typeId == 11) {
            runWithState(permissionItem, 0, new OpenPermEditor35(activity));
        } else if (typeId == 13) {
            runWithState(permissionItem, 0, new OpenNotificationSettings(activity));
        } else if (typeId == 3) {
            runWithState(permissionItem, 0, new OpenUsageAccessSettings(activity));
        } else if (typeId == 14) {
            runWithState(permissionItem, 0, new OpenPermEditor38(activity));
        } else if (typeId == 15) {
            // Type 15 reuses OtherPermissionUtil's all-files task instead of an inner class of
            // this file.
            runWithState(permissionItem, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    @Override
    public int queryState(Context context, int typeId) {
        if (typeId == 1) {
            return checkFloatWindowPermission(context);
        } else if (typeId == 8) {
            return PermissionSettingsHelper.getUsageStatsState(context);
        } else if (typeId == 9) {
            return PermissionSettingsHelper.getAccessibilityState(context);
        } else if (typeId == 5) {
            return PermissionSettingsHelper.getNotificationListenerState(context);
        } else if (typeId == 10) {
            // Type 10 reads the auto-start app op, although the auto-start settings screen is
            // opened for type 2.
            return getAutoStartStatus(context);
        } else if (typeId == 15) {
            return PermissionSettingsHelper.getAllFilesState(context);
        } else {
            return -1;
        }
    }

    @Override
    public Set<Integer> getSupportedTypes() {
        HashSet<Integer> types = new HashSet<>();
        types.add(10);
        types.add(4);
        types.add(2);
        types.add(6);
        types.add(1);
        types.add(11);
        if (PermissionSettingsHelper.isLollipopMr1()) {
            types.add(8);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            types.add(5);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            types.add(9);
        }
        types.add(13);
        types.add(3);
        types.add(14);
        if (PermissionSettingsHelper.isAndroid11()) {
            types.add(15);
        }
        return types;
    }

    /**
     * Reads MIUI app op 10021 through reflection.
     *
     * @return 1 if the op is allowed, 0 if not, -1 if it cannot be read
     */
    public static int getAutoStartStatus(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return -1;
        }

        try {
            // The int-op overload of checkOpNoThrow is hidden from the public SDK, so it is found
            // by reflection; a missing method, a failed invoke or a non-Integer result all reach
            // the catch and give -1.
            Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = method.invoke(appOpsManager, 10021, Process.myUid(), context.getPackageName());

            if (mode == null) {
                return 0;
            }

            int result = (Integer) mode;
            // MODE_ALLOWED maps to 1, and any other mode, such as MODE_IGNORED or MODE_ERRORED,
            // maps to 0.
            return result == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Exception ex) {
            LOG.error(ex);
            return -1;
        }
    }

    public final void openAntiKilledGuide(Activity activity) {
        Intent intent;
        // Below API 26 the combined MIUI/Huawei guide activity is used, and from API 26 on the
        // MIUI-only one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class);
        } else {
            intent = new Intent(activity, MiuiAntiKilledGuideDialogActivity.class);
        }
        activity.startActivity(intent);
    }


    public final void openAccessibilitySettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        String packageName = activity.getPackageName();
        // Both the service class and the summary and title below come from the callback registered
        // on the PermissionManager singleton; an exception thrown while reading them is handled by
        // tryOpenAccessibilitySettings.
        String serviceClassName = PermissionManager.getInstance().getCallback().getAccessibilityServiceClassName();
        // An explicit component plus the fragment extras asks Settings to open the toggle page for
        // this app's service directly, not the general accessibility list.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
        intent.putExtra(":android:show_fragment_short_title", 0);
        intent.putExtra(":android:show_fragment_args", 0);
        intent.putExtra(":android:show_fragment_title", 0);
        intent.putExtra(":android:no_headers", true);
        intent.putExtra("setting:ui_options", 1);
        Bundle bundle = new Bundle();
        // 传递自己的label或summary
        bundle.putString("summary", PermissionManager.getInstance().getCallback().getAccessibilitySummary());
        bundle.putString("title", PermissionManager.getInstance().getCallback().getAccessibilityTitle());
        // The key joins package and service class with a slash, e.g. "com.example.app" and
        // "com.example.app.MyService" give "com.example.app/com.example.app.MyService".
        bundle.putString("preference_key", packageName + "/" + serviceClassName);
        bundle.putParcelable("component_name", new ComponentName(packageName, serviceClassName));
        bundle.putBoolean("checked", false); // 默认false
        intent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        // This Bundle replaces the 0 stored earlier under the same extra key, because Intent
        // extras keep only the last value put for a key.
        intent.putExtra(":android:show_fragment_args", bundle);
        activity.startActivity(intent);
        // The guide is reached only when startActivity returned normally; if it threw, the
        // caller's fallback runs instead.
        CommonAnimGuideEnableDialogActivity.launch(activity,
                false,
                activity.getString(R.string.accessibility_guide_title),
                activity.getString(R.string.accessibility_guide_message));
    }

    // Catches any Exception from the direct route, logs it and falls back to the helper's
    // accessibility screen with its own dialog.
    public final void tryOpenAccessibilitySettings(Activity activity) {
        try {
            openAccessibilitySettings(activity);
        } catch (Exception e) {
            LOG.error(e);
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }
    }


    // Both branches use the same action and package extra and differ only in the Security Center
    // activity: AppPermissionsEditorActivity on MIUI V6 or V7, PermissionsEditorActivity
    // otherwise. sayWhat is passed unchanged to the guide dialog.
    public final void openPermissionEditor(Activity activity, int sayWhat) {
        Intent intent;
        if (MiuiRom.isMiuiV6() || MiuiRom.isMiuiV7()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        }
        try {
            activity.startActivity(intent);
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one. If startActivity throws, the catch skips the delayed guide.
            new Handler().postDelayed(new ShowGuideDialogDelayed(this,activity,sayWhat), 200);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    // Picks one of three checks by API level: Settings.canDrawOverlays from API 23, the helper's
    // app-op check for op 24 on API 19 to 22, and an ApplicationInfo flag bit below that.
    public final int checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return PermissionSettingsHelper.checkAppOp(context, 24) ? 1 : 0;
        } else {
            int flag = context.getApplicationInfo().flags;
            LOG.trace("Miui ApplicationInfo flag: " + flag);
            // The mask is 1 << 27 = 0x08000000, so flags 0x08000044 give 1 and flags 0x00000044
            // give 0.
            return ((context.getApplicationInfo().flags & (1 << 27)) == 1 << 27) ? 1 : 0;
        }
    }


    // Uses ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE, which the platform defines
    // from API 26. A failed startActivity is logged, and the guide still launches.
    public final void openNotificationSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error("Exception", e);
        }
        // Only ActivityNotFoundException is caught, so the guide still shows when no activity
        // answers the intent; other exceptions leave the method before it.
        CommonAnimGuideEnableDialogActivity.launch(activity,
                false,
                activity.getString(R.string.enable_permission_format, activity.getString(R.string.notification_permission)),
                activity.getString(R.string.notification_permission));
    }

    public final void openPermissionEditorDefault(Activity activity) {
        // The default editor request always uses sayWhat 33.
        openPermissionEditor(activity, 33);
    }

    public final void openBackgroundPopupSettings(Activity activity) {
        // From API 28 the overlay screen is tried first, with sayWhat 4 after 200 ms if the helper
        // reports it opened; on a failed jump or an older API the permission editor opens with
        // sayWhat 32.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (PermissionSettingsHelper.jumpToOverlayPermission( activity)) {
                new Handler().postDelayed(new ShowGuideDialog4(this,activity), 200);
            } else {
                openPermissionEditor(activity, 32);
            }
        } else {
            openPermissionEditor(activity, 32);
        }
    }




    public final void openAppDetailsSettings(Activity activity) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's name points the details screen at this app.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        // The guide with sayWhat 37 starts at once, not on a delay; an exception from
        // startActivity is not caught here, so it also prevents the guide.
        CommonGuideDialogActivity.startWithSayWhat(activity, 37);
    }



    public final void openAutoStartSettings(Activity activity) {
        try {
            // An implicit MIUI action finds the auto-start screen; if nothing resolves it the
            // exception is logged and no guide is posted.
            activity.startActivity(new Intent("miui.intent.action.OP_AUTO_START"));
            new Handler().postDelayed(new ShowNotificationGuide(this,activity), 200);
        } catch (ActivityNotFoundException e) {
            LOG.error(e);
        }
    }


    // Runs for type 2 and opens the auto-start screen.
    public class OpenAutoStart implements Runnable {

        public final Activity activity;

        public OpenAutoStart(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openAutoStartSettings(activity);
        }
    }

    // Carries a sayWhat value in requestCode and shows the matching guide dialog when the Handler
    // runs it.
    public class ShowGuideDialogDelayed implements Runnable {

        public final Activity activity;
        public final int requestCode;

        public ShowGuideDialogDelayed(MiuiPermissionUtil outer, Activity activity,int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, requestCode);
        }
    }

    // Posted after the auto-start screen opens; shows an enable prompt whose title formats the app
    // name into enable_permission_format.
    public class ShowNotificationGuide implements Runnable {

        public final Activity activity;

        public ShowNotificationGuide(MiuiPermissionUtil outer, Activity activity) {
            this.activity = activity;;
        }

        @Override
        public void run() {
            CommonAnimGuideEnableDialogActivity.launch(activity,
                    false,
                    activity.getString(R.string.enable_permission_format, activity.getString(R.string.app_name)),
                    activity.getString(R.string.app_name));
        }

    }

    // Runs for type 10 and opens the permission editor with sayWhat 34.
    public class OpenPermEditor34 implements Runnable {

        public final Activity activity;

        public OpenPermEditor34(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            openPermissionEditor(activity, 34);
        }
    }

    // Runs for type 11 and opens the permission editor with sayWhat 35.
    public class OpenPermEditor35 implements Runnable {

        public final Activity activity;

        public OpenPermEditor35(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            openPermissionEditor(activity, 35);
        }
    }

    // Posted after a successful overlay-screen jump; shows the guide for sayWhat 4.
    public class ShowGuideDialog4 implements Runnable {

        public final Activity activity;

        public ShowGuideDialog4(MiuiPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 4);
        }
    }

    // Runs for type 13 and opens the notification settings with its guide.
    public class OpenNotificationSettings implements Runnable {

        public final Activity activity;

        public OpenNotificationSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openNotificationSettings(activity);
        }

    }

    // Runs for type 5 and opens the helper's notification access screen.
    public class ShowAutoStartGuide implements Runnable {

        public final Activity activity;

        public ShowAutoStartGuide(MiuiPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(activity);
        }
    }

    // Runs for type 14 and opens the permission editor with sayWhat 38.
    public class OpenPermEditor38 implements Runnable {

        public final Activity activity;

        public OpenPermEditor38(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            openPermissionEditor(activity, 38);
        }
    }

    // Runs for type 3 and opens the app details screen with guide 37.
    public class OpenUsageAccessSettings implements Runnable {

        public final Activity activity;

        public OpenUsageAccessSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openAppDetailsSettings(activity);
        }

    }

    // Runs for type 8 and opens the helper's usage access screen.
    public class ShowBatteryGuide implements Runnable {

        public final Activity activity;

        public ShowBatteryGuide(MiuiPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(activity);
        }

    }

    // Runs for type 6 and opens the permission editor with sayWhat 33.
    public class ShowPermEditorDefault implements Runnable {

        public final Activity activity;

        public ShowPermEditorDefault(Activity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            openPermissionEditorDefault(activity);
        }
    }

    // Runs for type 9 and tries the direct accessibility page before the helper fallback.
    public class ShowAccessibilityGuide implements Runnable {

        public final Activity activity;

        public ShowAccessibilityGuide(Activity activity) {
            this.activity = activity;;
        }

        @Override
        public void run() {
            tryOpenAccessibilitySettings(activity);
        }

    }

    // Runs for type 1 and opens the overlay screen or the permission editor, depending on API
    // level.
    public class ShowBackgroundGuide implements Runnable {

        public final Activity activity;

        public ShowBackgroundGuide(Activity activity) {
            this.activity = activity;;
        }

        @Override
        public void run() {
            openBackgroundPopupSettings(activity);
        }

    }

    // Runs for type 4, the one branch that passes state 1, and starts the anti-killed guide
    // activity.
    public class ShowAntiKilledGuide implements Runnable {

        public final Activity activity;

        public ShowAntiKilledGuide(Activity activity) {
            this.activity = activity;;
        }

        @Override
        public void run() {
            openAntiKilledGuide(activity);
        }

    }
}
