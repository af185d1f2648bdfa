/*
 * Sends the user to standard Android settings screens through PermissionSettingsHelper, using no
 * vendor components. requestPermission maps a type id to a task run through runWithState,
 * queryState asks PermissionSettingsHelper for each handled id, and getSupportedTypes lists the
 * ids allowed by API level.
 */
package permission.guide.vendor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import permission.guide.core.PermissionProvider;
import permission.guide.core.PermissionSettingsHelper;
import permission.guide.item.PermissionItem;

public class OtherPermissionUtil extends PermissionProvider {
    public static final ThLogger logger = ThLogger.forTag("OtherPermissionUtil");

    @Override
    public void requestPermission(Activity activity, PermissionItem permissionItem) {
        // Handles ids 1, 5, 8, 9 and 15, the same ids getSupportedTypes can return, and any other
        // id is logged with nothing run.
        int typeId = permissionItem.getTypeId();
        if (typeId != 1) {
            if (typeId == 5) {
                runWithState(permissionItem, 0, new PopupTask(activity));
            } else if (typeId == 8) {
                runWithState(permissionItem, 0, new OtherSafeCenterTask(activity));
            } else if (typeId == 9) {
                runWithState(permissionItem, 0, new AppSettingsTask(activity));
            } else if (typeId != 15) {
                logger.error("Unexpected permission type, typeId: " + typeId);
            } else {
                runWithState(permissionItem, 0, new AllFilesAccessTask(activity));
            }
        } else {
            runWithState(permissionItem, 0, new OtherFloatWindowTask(activity));
        }
    }

    @Override
    public int queryState(Context context, int i) {
        // Each handled id is answered by PermissionSettingsHelper, and any unhandled id returns 1.
        if (i == 1) {
            return PermissionSettingsHelper.getOverlayState(context);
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
        // Type 1 is offered only from API 23. The other ids follow PermissionSettingsHelper's
        // checks, and ids 2, 3, 4 and 7 are never added here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedTypes.add(1);
        }
        if (PermissionSettingsHelper.isJellyBeanMr2()) {
            supportedTypes.add(5);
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

    /**
     * Static, unlike the other tasks, so OppoPermissionUtil and SamsungPermissionUtil create it
     * without an instance of this class. The 0 and true arguments go to jumpToAllFilesAccess
     * unchanged.
     */
    public static class AllFilesAccessTask implements Runnable {
        public final Activity activity;

        public AllFilesAccessTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToAllFilesAccess(this.activity, 0, true);
        }
    }

    /**
     * Used for type 1 and delegates to showFloatWindow on the enclosing provider.
     */
    public class OtherFloatWindowTask implements Runnable {
        public final Activity activity;

        public OtherFloatWindowTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            OtherPermissionUtil.this.showFloatWindow(this.activity);
        }
    }

    /**
     * requestPermission never chooses this task; showFloatWindow posts it once the overlay screen
     * has opened.
     */
    public class FloatGuideTask implements Runnable {
        public final Activity activity;

        public FloatGuideTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            CommonGuideDialogActivity.startWithSayWhat(this.activity, 4);
        }
    }

    public class PopupTask implements Runnable {
        public final Activity activity;

        public PopupTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToNotificationAccess(this.activity);
        }
    }

    public class OtherSafeCenterTask implements Runnable {
        public final Activity activity;

        public OtherSafeCenterTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToUsageAccess(this.activity);
        }
    }

    public class AppSettingsTask implements Runnable {
        public final Activity activity;

        public AppSettingsTask(Activity activity) {
            this.activity = activity;
        }

        @Override // java.lang.Runnable
        public void run() {
            PermissionSettingsHelper.jumpToAccessibilityWithDialog(this.activity);
        }
    }

    @Override
    public int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    /**
     * The guide is posted 500 ms after the overlay screen opens, so it starts after that screen
     * and not together with it. Nothing is posted when jumpToOverlayPermission returns false. new
     * Handler() binds to the calling thread's Looper, so the caller's thread must have one.
     */
    public final void showFloatWindow(Activity activity) {
        if (PermissionSettingsHelper.jumpToOverlayPermission(activity)) {
            new Handler().postDelayed(new FloatGuideTask(activity), 500);
        } else {
            logger.error("Fail to start float window activity!");
        }
    }
}
