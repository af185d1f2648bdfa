package app.boost.main.bigfiles;

import android.content.Context;

import app.core.ConfigStore;

/**
 * Preferences of the big-file finder: when the user last entered it.
 */
public class BigFilesCleanManager {
    public static final ConfigStore configProxy = new ConfigStore("big_files");

    /**
     * The last time ScanBigFilesActivity was entered, 0 if never.
     */
    public static long getLastCleanTime(Context context) {
        return configProxy.getLong(context, "last_entered_big_files_time", 0L);
    }
}
