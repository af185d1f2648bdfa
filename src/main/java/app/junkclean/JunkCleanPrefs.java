package app.junkclean;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.AppInfoUtils;
import app.core.ConfigStore;

/**
 * Static accessors over the "junk_clean" store. The is* methods and getShowJunkPaths store the
 * passed value and return the store's result. The other get* methods read values back.
 */
public class JunkCleanPrefs {
    public static final ConfigStore prefs = new ConfigStore("junk_clean");

    public static boolean isRemindCleanJunkEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "is_remind_clean_junk_enabled", enabled);
    }

    public static boolean isRemindCleanJunkSize(Context context, int sizeIndex) {
        return prefs.putInt(context, "remind_clean_junk_size_index", sizeIndex);
    }

    public static boolean isResidualDialogDue(Context context, long t) {
        return prefs.putLong(context, "last_show_delete_residual_files_dialog_time", t);
    }

    public static boolean isJunkCleanDue(Context context, long t) {
        return prefs.putLong(context, "last_clean_junk_time", t);
    }

    public static boolean isJunkSizeCleaned(Context context, long size) {
        return prefs.putLong(context, "last_clean_junk_size", size);
    }

    public static boolean isResidualJunkCleanDue(Context context, long t) {
        return prefs.putLong(context, "last_clean_f_residual_junk_time", t);
    }

    public static boolean isInternalCacheCleanDue(Context context, long t) {
        return prefs.putLong(context, "clean_internal_system_cache_time", t);
    }

    /**
     * When the key is unset, the default follows AppInfoUtils.isDebug().
     */
    public static boolean getShowJunkPathsDefault(Context context) {
        return prefs.getBoolean(context, "show_junk_paths_enabled", AppInfoUtils.isDebug());
    }

    public static boolean getShowJunkPaths(Context context, boolean b) {
        return prefs.putBoolean(context, "show_junk_paths_enabled", b);
    }

    /**
     * Returns -1 when nothing was stored, unlike the readers below, which default to 0.
     */
    public static long getResidualDialogTime(Context context) {
        return prefs.getLong(context, "last_show_delete_residual_files_dialog_time", -1);
    }

    /**
     * Returns 0 when no clean has been recorded yet.
     */
    public static long getLastJunkCleanTime(Context context) {
        return prefs.getLong(context, "last_clean_junk_time", 0);
    }

    public static long getLastJunkCleanSize(Context context) {
        return prefs.getLong(context, "last_clean_junk_size", 0);
    }

    public static long getLastResidualJunkCleanTime(Context context) {
        return prefs.getLong(context, "last_clean_f_residual_junk_time", 0);
    }

    /**
     * Writes through the editor directly and returns false only when no editor is available.
     * apply() persists asynchronously, so true does not mean the value is on disk yet.
     */
    public static boolean setLastCacheCleanTime(Context context, long when) {
        SharedPreferences.Editor editor = prefs.getEditor(context);
        if (editor == null) {
            return false;
        }
        editor.putLong("last_clean_cache_time", when);
        editor.apply();
        return true;
    }
}
