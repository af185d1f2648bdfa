/*
 * Wraps the permission guide library. Each permission item is created once from the provider by id
 * and cached in a static field, and the is...Granted checks read its status. Request methods open
 * the item's settings screen and tell the app-open ad manager to skip its next show. The
 * notification and usage requests also schedule a report to the tracker one minute later.
 * requestPermissionSlides configures the guide library with the app's name, icons, color and a
 * fixed slide order.
 */
package app.boost.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.core.AppContext;
import app.tracker.core.EasyTracker;

import com.lorririx.boost.ads.AppOpenAdManager;
import com.superstorm.cleanmaster.R;

import permission.guide.core.AbstractPermissionInfo;
import permission.guide.core.PermissionConfig;
import permission.guide.core.PermissionManager;
import permission.guide.core.TipIndicator;
import permission.guide.item.PermissionItem;

public class PermissionHelper {
    public static PermissionItem allFilesAccessPermissionItem = null;
    public static PermissionItem notificationPermissionItem = null;
    public static PermissionItem storagePermissionItem = null;
    public static PermissionItem usagePermissionItem = null;
    /**
     * Slide order handed to PermissionConfig in requestPermissionSlides.
     */
    public static final int[] tipSlideOrder = {4, 3, 2, 1};
    public static PermissionItem permissionItem = null;
    /**
     * Provider ids used here: storage 1, usage 8, all-files access 15, notification 5.
     */
    public static PermissionItem getStoragePermission() {
        // Creates the item on the first call and returns the cached one afterwards, the same
        // pattern as the other three getters.
        if (storagePermissionItem == null) {
            storagePermissionItem = PermissionManager.getProvider().createItem(1);
        }
        return storagePermissionItem;
    }

    public static PermissionItem getUsagePermission() {
        if (usagePermissionItem == null) {
            usagePermissionItem = PermissionManager.getProvider().createItem(8);
        }
        return usagePermissionItem;
    }

    public static PermissionItem getAllFilesAccessPermission() {
        if (allFilesAccessPermissionItem == null) {
            allFilesAccessPermissionItem = PermissionManager.getProvider().createItem(15);
        }
        return allFilesAccessPermissionItem;
    }

    public static PermissionItem getNotificationPermission() {
        if (notificationPermissionItem == null) {
            notificationPermissionItem = PermissionManager.getProvider().createItem(5);
        }
        return notificationPermissionItem;
    }


    /**
     * Status 1 counts as granted, -1 defers to the item's own isGranted, and any other status
     * counts as not granted; the other three checks follow the same rule.
     */
    public static boolean isStorageGranted(Context context) {
        PermissionItem permission = PermissionHelper.getStoragePermission();
        int status = permission.getStatus(context);
        if (status == 1) {
            return true;
        }
        return status == -1 && permission.isGranted(context);
    }
    public static boolean isUsageAccessAvailable() {
        // Needs API 22 or later and granted usage access, checked against the global AppContext.
        if (!isLollipopMr1OrLater() || !isUsageGranted(AppContext.getContext())) {
            return false;
        }
        return true;
    }

    public static boolean isLollipopMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isAllFilesAccessGranted(Context context) {
        PermissionItem permission = PermissionHelper.getAllFilesAccessPermission();
        int status = permission.getStatus(context);
        if (status == 1) {
            return true;
        }
        return status == -1 && permission.isGranted(context);
    }

    public static boolean isUsageGranted(Context context) {
        PermissionItem permission = PermissionHelper.getUsagePermission();
        int status = permission.getStatus(context);
        if (status == 1) {
            return true;
        }
        return status == -1 && permission.isGranted(context);
    }

    public static boolean isNotificationGranted(Context context) {
        PermissionItem permission = PermissionHelper.getNotificationPermission();
        int status = permission.getStatus(context);
        if (status == 1) {
            return true;
        }
        return status == -1 && permission.isGranted(context);
    }

    public static void requestStorageAccess(Activity activity) {
        PermissionHelper.getStoragePermission().openSettings(activity);
        // Each request opens settings first and then asks the ad manager to skip its next show.
        AppOpenAdManager.getInstance().skipNextShow();
    }
    public static void requestNotificationAccess(Activity activity) {
        PermissionHelper.getNotificationPermission().openSettings(activity);
        AppOpenAdManager.getInstance().skipNextShow();
        // The PermissionCheck passed here decides what the delayed report records as granted.
        scheduleCheck("Notification", AdsInitCondition.INSTANCE);
    }

    public static void enableUsageStats(Activity activity) {
        PermissionHelper.getUsagePermission().openSettings(activity);
        AppOpenAdManager.getInstance().skipNextShow();
        scheduleCheck("Usage", ProStatusCondition.INSTANCE);
    }

    // Reports after one minute whether the permission was granted
    public static void scheduleCheck(final String permission, final PermissionCheck permissionCheck) {
        // Runs 60000 ms after the request and reads isAllowed at that moment, not at request time.
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.logPermissionGrant(permission, permissionCheck.isAllowed());
            }
        }, 60000);
    }

    public interface PermissionCheck {
        boolean isAllowed();
    }

    /**
     * Sends PermissionGrant with the permission name as key and "true" or "false" as value. A
     * denial also sends PermissionGrantFailDevice under the same key with manufacturer and SDK
     * level, for example MANUFACTURER_33.
     */
    public static void logPermissionGrant(String permission, boolean granted) {
        EasyTracker tracker = EasyTracker.getInstance();
        EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
        params.put(permission, String.valueOf(granted));
        tracker.sendEvent("PermissionGrant", params.getParams());
        if (!granted) {
            EasyTracker failTracker = EasyTracker.getInstance();
            EasyTracker.ParamsBuilder failParams = new EasyTracker.ParamsBuilder();
            failParams.put(permission, Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT);
            failTracker.sendEvent("PermissionGrantFailDevice", failParams.getParams());
        }
    }

    public static void requestPermissionSlides(Context context) {
        // Initialises the guide library's shared config with this app's slide info and the fixed
        // order.
        PermissionConfig.getInstance().init(new PermissionSlideConfig(context), tipSlideOrder);
    }

    public static void showTip(Activity activity) {
        TipIndicator.hideTip(activity);
    }

    /**
     * Supplies the app's name, icons and slide color to the permission guide screens, resolving
     * resources through the application context.
     */
    public static class PermissionSlideConfig extends AbstractPermissionInfo {
        public final Context appContext;

        public PermissionSlideConfig(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public String getName() {
            return this.appContext.getString(R.string.app_name);
        }

        @Override
        public Drawable getIcon() {
            return AppCompatResources.getDrawable(this.appContext, R.drawable.img_vector_fc_main_screen);
        }

        @Override
        public int getStatusType() {
            // Returns a resolved ARGB color int from the permission slides background resource.
            return ContextCompat.getColor(this.appContext, R.color.permission_slides_background);

        }

        @Override
        public Drawable getDisabledIcon() {
            return ContextCompat.getDrawable(this.appContext, R.drawable.ic_launcher_big);
        }
    }
}
