/*
 * Handles permission requests and state queries for Flyme devices by integer type id.
 * requestPermission wraps a Runnable for each type and passes it to runWithState. Types 1 and 3
 * open the same permission manager screen and then post different guide dialogs after 500 ms; the
 * other types go to helper methods or a guide activity. queryState and getSupportedTypes report
 * which types are handled and how their state is read.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MeizuAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;
import app.rom.detect.FlymeRom;

public class MeizuPermissionUtil extends PermissionProvider {

    public static final ThLogger logger = ThLogger.forTag("MeizuPermissionUtil");

    public static boolean isSupported() {
        return FlymeRom.isFlyme();
    }

    /**
     * Type 4 is passed 1 to runWithState and the rest pass 0. Ids such as 2, 12 or 13 are not
     * handled here and are only logged.
     */
    @Override
    public void requestPermission(Activity activity, PermissionItem item) {
        int typeId = item.getTypeId();
        if (typeId == 1) {
            runWithState(item, 0, new RunPermissionPage(activity));
        } else if (typeId == 4) {
            runWithState(item, 1, new RunAntiKilledGuide(activity));
        } else if (typeId == 3) {
            runWithState(item, 0, new RunSecurityPage(activity));
        } else if (typeId == 5) {
            runWithState(item, 0, new RunNotificationAccess(activity));
        } else if (typeId == 8) {
            runWithState(item, 0, new RunUsageAccess(activity));
        } else if (typeId == 9) {
            runWithState(item, 0, new RunFloatingGuide(activity));
        } else if (typeId == 15) {
            runWithState(item, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            logger.error("Unexpected permissionType, typeId: " + typeId);
        }
    }

    /**
     * Types 4 and 3 return -1. Any unlisted id returns 1, including ids this class never offers.
     */
    @Override
    public int queryState(Context context, int typeId) {
        if (typeId == 1) {
            return PermissionSettingsHelper.getOverlayState(context);
        } else if (typeId == 4 || typeId == 3) {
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
     * Types 1, 4 and 3 are always included; 8, 5, 9 and 15 depend on the helper's version checks.
     * A new set is built on each call.
     */
    @Override
    public Set<Integer> getSupportedTypes() {
        Set<Integer> typeSet = new HashSet<>();
        typeSet.add(1);
        typeSet.add(4);
        typeSet.add(3);
        if (PermissionSettingsHelper.isLollipopMr1()) {
            typeSet.add(8);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            typeSet.add(5);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            typeSet.add(9);
        }
        if (PermissionSettingsHelper.isAndroid11()) {
            typeSet.add(15);
        }
        return typeSet;
    }

    /**
     * Overrides the provider's window type: TYPE_APPLICATION_OVERLAY from Android O, TYPE_TOAST
     * before it.
     */
    @Override
    public int getOverlayWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
    }

    /**
     * Posts guide 96 only when the permission manager started. The Handler created here uses the
     * calling thread's Looper.
     */
    public final void openPermissionPage(Activity activity) {
        if (launchPermissionManager(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new RunPermissionPageGuide(activity), 500);
        }
    }

    /**
     * Opens the same screen as openPermissionPage but follows it with guide id 97.
     */
    public final void openSecurityPage(Activity activity) {
        if (launchPermissionManager(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new RunSecurityPageGuide(activity), 500);
        }
    }

    /**
     * Starts the guide activity directly, without opening any system screen first.
     */
    public final void openAntiKilledGuide(Activity activity) {
        activity.startActivity(new Intent(activity, MeizuAntiKilledGuideDialogActivity.class));
    }

    /**
     * Starts the permission manager in com.meizu.safe by explicit class name. Any exception is
     * logged and returns false, so callers skip their delayed guides.
     */
    public final boolean launchPermissionManager(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.meizu.safe", "com.meizu.safe.permission.PermissionMainActivity");
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            logger.error(e);
            return false;
        }
    }

    /**
     * Each Run class below keeps one Activity and forwards to a single method. The first three
     * call this instance's methods; the next three call PermissionSettingsHelper.
     */
    public class RunPermissionPage implements Runnable {
        public final Activity activity;

        public RunPermissionPage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openPermissionPage(activity);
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

    public class RunSecurityPage implements Runnable {
        public final Activity activity;

        public RunSecurityPage(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openSecurityPage(activity);
        }
    }

    public class RunNotificationAccess implements Runnable {

        public final Activity activity;

        public RunNotificationAccess(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(activity);
        }
    }

    public class RunUsageAccess implements Runnable {

        public final Activity activity;

        public RunUsageAccess(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(activity);
        }
    }

    public class RunFloatingGuide implements Runnable {

        public final Activity activity;

        public RunFloatingGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }
    }

    /**
     * Posted 500 ms after openPermissionPage starts the permission manager, on the type 1 path.
     */
    public class RunPermissionPageGuide implements Runnable {
        public final Activity activity;

        public RunPermissionPageGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 96);
        }
    }

    /**
     * Posted from openSecurityPage on the type 3 path; guide id 97 is its only difference from the
     * type 1 path.
     */
    public class RunSecurityPageGuide implements Runnable {
        public final Activity activity;

        public RunSecurityPageGuide(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 97);
        }
    }

}
