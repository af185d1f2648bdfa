package app.booster.modules.whatsappcleaner;

import android.content.Context;

import app.core.ConfigStore;

/**
 * Preferences of the chat-app cleaner, stored in the "whatsapp_cleaner" store.
 */
public class FileRecycleBinPrefs {
    public static final ConfigStore prefs = new ConfigStore("whatsapp_cleaner");

    public static boolean setLastCleanFileRecycleBinTime(Context context, long time) {
        return prefs.putLong(context, "last_clean_file_recycle_bin_time", time);
    }

    public static long getLastCleanFileRecycleBinTime(Context context) {
        // -1 when the bin has never been cleaned.
        return prefs.getLong(context, "last_clean_file_recycle_bin_time", -1L);
    }
}
