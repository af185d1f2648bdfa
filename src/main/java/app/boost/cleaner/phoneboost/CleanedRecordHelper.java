package app.boost.cleaner.phoneboost;

import android.content.Context;

import app.core.ConfigStore;

/**
 * Records when a phone boost or a shortcut boost last cleaned memory.
 */
public class CleanedRecordHelper {
    public static final ConfigStore prefs = new ConfigStore("phone_boost");

    public static void setLastCleanTime(Context context, long time) {
        prefs.putLong(context, "last_clean_memory_time", time);
    }
}
