/*
 * Stores, in the "duplicate_files" config store, whether the duplicate files cleaner has been
 * entered; reading it returns false until setHasEnteredCleaner has stored a value.
 */
package app.duplicate;

import android.content.Context;

import app.core.ConfigStore;

public class DuplicateSettings {

    public static final ConfigStore prefs = new ConfigStore("duplicate_files");

    public static void setHasEnteredCleaner(Context context, boolean hasEntered) {
        prefs.putBoolean(context, "has_entered_duplicate_files_cleaner", hasEntered);
    }

    public static boolean hasEnteredCleaner(Context context) {
        return prefs.getBoolean(context, "has_entered_duplicate_files_cleaner", false);
    }
}
