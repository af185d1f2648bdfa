/*
 * Implements the OnePlus permission guide for the PermissionProvider framework by mapping type ids
 * to settings screens and guide dialogs, reporting grant state and listing supported ids.
 * requestPermission wraps each action in a Runnable inner class passed to runWithState, with state
 * 1 for type 4 and 0 for every other type. Where this file shows its own guide dialog, it posts it
 * on a Handler 500 ms after the settings screen is requested. Unlike the unknown-type case
 * elsewhere, queryState reports 1 for any id it does not list.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.rom.detect.OnePlusRom;

@SuppressWarnings({"unused"})
public class OnePlusPermissionUtil extends PermissionProvider {

    public static final ThLogger LOG = ThLogger.forTag("OnePlusPermissionUtil");


    public static boolean isOnePlusRom() {
        return OnePlusRom.isOnePlus();
    }

    @Override
    public void requestPermission(final Activity activity, final PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            runWithState(permissionItem, 0, new OpenFloatWindowSettings(activity));
        } else if (typeId == 4) {
            runWithState(permissionItem, 1, new OpenAntiKilledGuide(activity));
        } else if (typeId == 5) {
            runWithState(permissionItem, 0, new OpenAppInfoGuide(this,activity));
        } else if (typeId == 3) {
            runWithState(permissionItem, 0, new OpenBgOptimizeSettings(activity));
        } else if (typeId == 8) {
            runWithState(permissionItem, 0, new OpenBackgroundSettings(this,activity));
        } else if (typeId == 9) {
            runWithState(permissionItem, 0, new OpenOptimizationSettings(this,activity));
        } else if (typeId == 15) {
            runWithState(permissionItem, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }

    @Override
    public int queryState(Context context, int typeId) {
        if (typeId == 1) {
            return PermissionSettingsHelper.getOverlayState(context);
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 5) {
            return PermissionSettingsHelper.getNotificationListenerState(context);
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 8) {
            return PermissionSettingsHelper.getUsageStatsState(context);
        } else if (typeId == 9) {
            return PermissionSettingsHelper.getAccessibilityState(context);
        } else if (typeId == 15) {
            return PermissionSettingsHelper.getAllFilesState(context);
        } else {
            return 1;
        }
    }

    @Override
    public Set<Integer> getSupportedTypes() {
        HashSet<Integer> types = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            types.add(1);
        }
        types.add(4);
        types.add(3);
        if (PermissionSettingsHelper.isLollipopMr1()) {
            types.add(8);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            types.add(5);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            types.add(9);
        }
        if (PermissionSettingsHelper.isAndroid11()) {
            types.add(15);
        }
        return types;
    }


    // The guide for sayWhat 4 is posted only when the helper reports that the overlay screen
    // opened; otherwise only an error is logged.
    public final void openFloatWindowSettings(Activity activity) {
        boolean jumpToOverlayPermission = PermissionSettingsHelper.jumpToOverlayPermission(activity);
        if (jumpToOverlayPermission) {
            new Handler().postDelayed(new ShowGuideDialog4Delayed(this,activity), 500);
        } else {
            LOG.error("Fail to start float window activity!");
        }
    }


    public final void openBackgroundOptimizeSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            // Targets the Settings activity BgOptimizeAppListActivity by explicit component.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$BgOptimizeAppListActivity"));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.error(e);
        }
        // The guide for sayWhat 128 is posted even when the activity was not found, because the
        // catch only logs.
        new Handler().postDelayed(new ShowGuideDialog128(this,activity), 500);
    }


    // Unlike the MIUI version, one guide activity is used on every API level.
    public final void openAntiKilledGuide(Activity activity) {
        Intent intent = new Intent(activity, OnePlusAntiKilledGuideDialogActivity.class);
        activity.startActivity(intent);
    }



    // Runs for type 4 and starts the OnePlus anti-killed guide.
    public class OpenAntiKilledGuide implements Runnable {

        public final Activity activity;

        public OpenAntiKilledGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openAntiKilledGuide(activity);
        }

    }

    // Runs for type 3 and opens the background optimization list with its delayed guide.
    public class OpenBgOptimizeSettings implements Runnable {

        public final Activity activity;

        public OpenBgOptimizeSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openBackgroundOptimizeSettings(activity);
        }

    }


    // Posted 500 ms after the optimization screen request; shows the guide for sayWhat 128.
    public class ShowGuideDialog128 implements Runnable {

        public final Activity activity;

        public ShowGuideDialog128(OnePlusPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 128);
        }
    }


    // Runs for type 5 and opens the helper's notification access screen.
    public class OpenAppInfoGuide implements Runnable {

        public final Activity activity;

        public OpenAppInfoGuide(OnePlusPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(activity);
        }

    }

    // Runs for type 8 and opens the helper's usage access screen.
    public class OpenBackgroundSettings implements Runnable {

        public final Activity activity;

        public OpenBackgroundSettings(OnePlusPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(activity);
        }

    }


    // Runs for type 1 and tries the overlay permission screen.
    public class OpenFloatWindowSettings implements Runnable {

        public final Activity activity;

        public OpenFloatWindowSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openFloatWindowSettings(activity);
        }

    }


    // Posted after a successful overlay jump; shows the guide for sayWhat 4.
    public class ShowGuideDialog4Delayed implements Runnable {

        public final Activity activity;

        public ShowGuideDialog4Delayed(OnePlusPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 4);
        }
    }


    // Runs for type 9 and opens the helper's accessibility screen with its dialog.
    public class OpenOptimizationSettings implements Runnable {

        public final Activity activity;

        public OpenOptimizationSettings(OnePlusPermissionUtil outer, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }

    }


}
