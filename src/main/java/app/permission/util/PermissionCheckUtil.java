/*
 * Debug-log helpers for reminder dialog outcomes, plus a check for all-files access. Below API 30
 * the check returns true. Otherwise it calls Environment.isExternalStorageManager by reflection
 * and returns false if that call throws.
 */
package app.permission.util;

import android.os.Build;
import android.os.Environment;

public class PermissionCheckUtil {
    public static void logRemindSure(String name, String type) {
        AppLogger.logDebug("权限scan", "remindSure! type:" + name + ",module:" + type, new Object[0]);
    }

    public static void logRemindCancel(String name, String type) {
        AppLogger.logDebug("权限scan", "remindCancle! type:" + name + ",module:" + type, new Object[0]);
    }

    public static boolean isAllFilesAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        try {
            return (boolean) Environment.class.getMethod("isExternalStorageManager").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
