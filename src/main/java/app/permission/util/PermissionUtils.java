/*
 * Inspects the permissions this app requests and asks for storage access. getPermissionLabels and
 * getPermissionValues each read the requested permission list from the package manager. Each
 * permission whose info and group can be resolved is mapped either to its group's label or to the
 * value PermissionHelper.getPermissionIcon gives. checkPermissions picks entries for the given
 * names out of the second map.
 */
package app.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.ArrayMap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.HashMap;

public class PermissionUtils {
    public static String LOG_TAG = "n1";

    /**
     * This array is passed to requestPermissions, so it must list the same permission that
     * checkStoragePermission tests.
     */
    public static String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static boolean checkStoragePermission(Activity activity) {
        // Without the grant, a request with code 1 is started and false is returned at once. The
        // user's answer arrives later through onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            return false;
        }
        return true;
    }

    public static HashMap<String, Integer> checkPermissions(String[] permissions, Activity activity) {
        ArrayMap<String, String> permissionLabels = getPermissionLabels(activity.getPackageName(), activity);
        ArrayMap<String, Integer> permissionValues = getPermissionValues(activity.getPackageName(), activity);
        HashMap<String, Integer> map = new HashMap<>();
        // A name the app does not request, or whose lookup failed, maps to null, because
        // ArrayMap.get returns null for a missing key. Duplicate names in permissions collapse
        // into one entry.
        for (String permission : permissions) {
            map.put(permission, permissionValues.get(permission));
        }
        return map;
    }

    public static ArrayMap<String, String> getPermissionLabels(String packageName, Context context) {
        ArrayMap<String, String> permissionMap = new ArrayMap<>();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled in.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is logged, not rethrown; packageInfo stays null and the method returns
            // an empty map.
            AppLogger.logException(LOG_TAG, e.getCause(), "", new Object[0]);
        }
        if (packageInfo == null) {
            return permissionMap;
        }
        for (String permission : packageInfo.requestedPermissions) {
            try {
                // The permission name leads to its PermissionInfo, then to its group's
                // PermissionGroupInfo, whose label is loaded as text. A NameNotFoundException at
                // either step drops only that permission, and the loop continues.
                permissionMap.put(permission, String.valueOf(packageManager.getPermissionGroupInfo(packageManager.getPermissionInfo(permission, 0).group, 0).loadLabel(packageManager)));
            } catch (PackageManager.NameNotFoundException notFound) {
                AppLogger.logDebug(context.getClass().getSimpleName(), notFound.toString(), new Object[0]);
            }
        }
        return permissionMap;
    }

    public static ArrayMap<String, Integer> getPermissionValues(String packageName, Context context) {
        ArrayMap<String, Integer> permissionMap = new ArrayMap<>();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 4096);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(LOG_TAG, e.getCause(), "", new Object[0]);
        }
        if (packageInfo == null) {
            return permissionMap;
        }
        for (String permission : packageInfo.requestedPermissions) {
            try {
                // The group lookup result is not kept; it acts only as a check. A permission whose
                // info or group cannot be found throws here and is left out, so the keys match
                // those of getPermissionLabels.
                packageManager.getPermissionGroupInfo(packageManager.getPermissionInfo(permission, 0).group, 0);
                permissionMap.put(permission, PermissionHelper.getPermissionIcon(permission));
            } catch (PackageManager.NameNotFoundException notFound) {
                AppLogger.logDebug(context.getClass().getSimpleName(), notFound.toString(), new Object[0]);
            }
        }
        return permissionMap;
    }
}
