/*
 * Gives permission guidance on devices that VivoRom detects as Vivo. requestPermission maps a
 * numeric permission type to a Runnable that opens the matching system screen or guide dialog. It
 * hands that Runnable to the inherited runWithState, with 1 as the second argument for type 4 and
 * 0 for the rest. queryState reports a state for each type, and getSupportedTypes lists the types
 * offered on the running Android version. Three of the tasks launch the "com.iqoo.secure" app and,
 * 2000 ms later, start CommonGuideDialogActivity with a numeric code.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.core.ThLogger;
import app.rom.detect.VivoRom;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;

public class VivoPermissionGuideHandler extends PermissionProvider {
    public static final ThLogger LOG = ThLogger.forClass(VivoPermissionGuideHandler.class);

    public static boolean isAvailable() {
        return VivoRom.isVivo();
    }

    @Override
    public void requestPermission(Activity activity, PermissionItem item) {
        int permissionType = item.getTypeId();
        // Types 1, 6 and 2 all go through the secure app, with dialog codes 64, 66 and 65
        // respectively.
        if (permissionType == 1) {
            runWithState(item, 0, new OpenSecureAppGuide64Task(activity));
        } else if (permissionType == 6) {
            runWithState(item, 0, new OpenSecureAppGuide66Task(activity));
        } else if (permissionType == 4) {
            runWithState(item, 1, new ShowAntiKilledGuideTask(activity));
        } else if (permissionType == 2) {
            runWithState(item, 0, new OpenSecureAppGuide65Task(activity));
        } else if (permissionType == 5) {
            runWithState(item, 0, new OpenUsageAccessTask(this, activity));
        } else if (permissionType == 8) {
            runWithState(item, 0, new OpenNotificationAccessTask(this, activity));
        } else if (permissionType == 9) {
            runWithState(item, 0, new OpenAccessibilityTask(this, activity));
        } else if (permissionType == 15) {
            runWithState(item, 0, new OtherPermissionUtil.AllFilesAccessTask(activity));
        } else {
            LOG.error("Unexpected permission type, typeId: " + permissionType);
        }
    }

    @Override
    public int queryState(Context context, int permissionType) {
        // Type 1 goes through getUnsupportedStatus, which returns -1, the same value that types 6,
        // 4 and 2 get directly.
        if (permissionType == 1) {
            return getUnsupportedStatus(context);
        } else if (permissionType == 6
                || permissionType == 4
                || permissionType == 2) {
            // State of these types cannot be detected
            return -1;
        } else if (permissionType == 5) {
            return PermissionSettingsHelper.getNotificationListenerState(context);
        } else if (permissionType == 8) {
            return PermissionSettingsHelper.getUsageStatsState(context);
        } else if (permissionType == 9) {
            return PermissionSettingsHelper.getAccessibilityState(context);
        } else if (permissionType == 15) {
            return PermissionSettingsHelper.getAllFilesState(context);
        }
        // Any type not matched above reports 1.
        return 1;
    }

    @Override
    public Set<Integer> getSupportedTypes() {
        // Types 1, 6, 4 and 2 are always included. Types 5, 8, 9 and 15 are each added only when
        // their PermissionSettingsHelper check returns true.
        HashSet<Integer> typeSet = new HashSet<>();
        typeSet.add(1);
        typeSet.add(6);
        typeSet.add(4);
        typeSet.add(2);
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            typeSet.add(5);
        }
        if (PermissionSettingsHelper.isLollipopMr1()) {
            typeSet.add(8);
        }
        if (PermissionSettingsHelper.alwaysTrue()) {
            typeSet.add(9);
        }
        if (PermissionSettingsHelper.isAndroid11()) {
            typeSet.add(15);
        }
        return typeSet;
    }

    public final int getUnsupportedStatus(Context context) {
        return -1;
    }

    public final void openSecureAppThenDialog66(Activity activity) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable activity
            // or is not installed. In that case nothing starts and no dialog follows.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                activity.startActivity(intent);
                // new Handler() binds to the calling thread's Looper and throws if that thread has
                // none. That throw, like a failed startActivity, is caught below. The dialog
                // starts 2000 ms after the launch request.
                new Handler().postDelayed(new GuideDialog66Task(this, activity), 2000);
            }
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public final void openSecureAppThenDialog64(Activity activity) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                activity.startActivity(intent);
                new Handler().postDelayed(new GuideDialog64Task(this, activity), 2000);
            }
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    public final void openSecureAppThenDialog65(Activity activity) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
            if (intent != null) {
                activity.startActivity(intent);
                new Handler().postDelayed(new GuideDialog65Task(this, activity), 2000);
            }
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * Unlike the secure-app launchers, this method has no try/catch, so a failing startActivity
     * reaches the caller.
     */
    public final void openAntiKilledGuide(Activity activity) {
        activity.startActivity(new Intent(activity, VivoAntiKilledGuideDialogActivity.class));
    }

    /**
     * The task classes are inner, not static, so their run methods can call the enclosing
     * handler's methods. Each task keeps the activity it was built with until it runs.
     */
    public class OpenSecureAppGuide64Task implements Runnable {
        public final Activity activity;

        public OpenSecureAppGuide64Task(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openSecureAppThenDialog64(activity);
        }
    }

    public class OpenSecureAppGuide65Task implements Runnable {
        public final Activity activity;

        public OpenSecureAppGuide65Task(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openSecureAppThenDialog65(activity);
        }
    }

    public class OpenSecureAppGuide66Task implements Runnable {
        public final Activity activity;

        public OpenSecureAppGuide66Task(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openSecureAppThenDialog66(activity);
        }
    }

    /**
     * The handler argument is accepted but not stored; run only uses the activity.
     */
    public class GuideDialog65Task implements Runnable {
        public final Activity activity;

        public GuideDialog65Task(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 65);
        }
    }

    public class GuideDialog64Task implements Runnable {
        public final Activity activity;

        public GuideDialog64Task(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 64);
        }
    }

    public class GuideDialog66Task implements Runnable {
        public final Activity activity;

        public GuideDialog66Task(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(activity, 66);
        }
    }

    public class OpenUsageAccessTask implements Runnable {
        public final Activity activity;

        public OpenUsageAccessTask(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Delegates to PermissionSettingsHelper.jumpToUsageAccess. This task is built for type
            // 5.
            PermissionSettingsHelper.jumpToUsageAccess(activity);
        }
    }

    public class OpenNotificationAccessTask implements Runnable {
        public final Activity activity;

        public OpenNotificationAccessTask(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Delegates to PermissionSettingsHelper.jumpToNotificationAccess. This task is built
            // for type 8.
            PermissionSettingsHelper.jumpToNotificationAccess(activity);
        }
    }

    public class OpenAccessibilityTask implements Runnable {
        public final Activity activity;

        public OpenAccessibilityTask(VivoPermissionGuideHandler handler, Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Delegates to PermissionSettingsHelper.jumpToAccessibilityWithDialog. This task is
            // built for type 9.
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(activity);
        }
    }

    public class ShowAntiKilledGuideTask implements Runnable {
        public final Activity activity;

        public ShowAntiKilledGuideTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            openAntiKilledGuide(activity);
        }
    }
}
