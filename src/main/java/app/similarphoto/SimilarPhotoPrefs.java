/*
 * Static accessors over a ConfigStore named "similar_photo". They hold a debug-info flag, which
 * defaults to false, and the time of the last recycle-bin clean, which reads as -1 when never
 * stored. Each setter returns the store's boolean result.
 */
package app.similarphoto;

import android.content.Context;

import app.core.ConfigStore;

public class SimilarPhotoPrefs {
    public static final ConfigStore prefs = new ConfigStore("similar_photo");

    public static boolean setShowDebugInfo(Context context, boolean show) {
        return prefs.putBoolean(context, "show_debug_info", show);
    }

    public static boolean isShowDebugInfo(Context context) {
        return prefs.getBoolean(context, "show_debug_info", false);
    }

    public static boolean setLastCleanRecycledPhotoBinTime(Context context, long time) {
        return prefs.putLong(context, "last_clean_recycled_photo_bin_time", time);
    }

    public static long getLastCleanRecycledPhotoBinTime(Context context) {
        return prefs.getLong(context, "last_clean_recycled_photo_bin_time", -1L);
    }
}
