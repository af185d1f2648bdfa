/*
 * Static helpers that read and write scan settings in a ConfigStore named "empty_folder", one key
 * per setting; each setter except setHasEnteredEmptyFolderCleaner returns the store's boolean
 * result.
 */
package app.storage.prefs;

import android.content.Context;
import android.net.Uri;

import app.core.ConfigStore;

/**
 * App配置操作类；
 */
public class ScanPrefs {
    public static final ConfigStore CONFIG_STORE = new ConfigStore("empty_folder");

    public static boolean setSdcardTreeUri(Context context, Uri i) {
        // Stored as a string; a null Uri is passed on as a null string.
        return CONFIG_STORE.putString(context, "sdcard_top_tree_url", i != null ? i.toString() : null);
    }

    public static Uri getSdcardTreeUri(Context context) {
        // Parsed back from the stored string; a missing value yields null.
        String uriString = CONFIG_STORE.getString(context, "sdcard_top_tree_url", null);
        if (uriString != null) {
            return Uri.parse(uriString);
        }
        return null;
    }

    public static boolean setSdcardPermissionTimes(Context context, int times) {
        return CONFIG_STORE.putInt(context, "request_sdcard_permission_times", times);
    }

    public static boolean setLastScanFolderTime(Context context, long time) {
        return CONFIG_STORE.putLong(context, "last_scan_folder_time", time);
    }

    public static String getSdcardPermissionGuideVideoUrl(Context context) {
        return CONFIG_STORE.getString(context, "sdcard_permission_guide_video_url", null);
    }

    public static int getSdcardPermissionTimes(Context context) {
        // Defaults to 0 when never stored.
        return CONFIG_STORE.getInt(context, "request_sdcard_permission_times", 0);
    }

    public static void setHasEnteredEmptyFolderCleaner(Context context, boolean entered) {
        CONFIG_STORE.putBoolean(context, "has_entered_empty_folder_cleaner", entered);
    }

    public static boolean hasEnteredEmptyFolderCleaner(Context context) {
        // Defaults to false until set.
        return CONFIG_STORE.getBoolean(context, "has_entered_empty_folder_cleaner", false);
    }

    public static boolean setNeedScanAndroidFolder(Context context, boolean need) {
        return CONFIG_STORE.putBoolean(context, "need_to_scan_android_folder_v2", need);
    }

    public static boolean isNeedToScanAndroidFolder(Context context) {
        return CONFIG_STORE.getBoolean(context, "need_to_scan_android_folder_v2", false);
    }
}
