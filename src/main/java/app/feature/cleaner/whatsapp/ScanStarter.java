package app.feature.cleaner.whatsapp;

import android.content.Context;

import app.booster.modules.whatsappcleaner.FileRecycleBinPrefs;

/**
 * Records that the user has entered the chat-app cleaner, in the cleaner's preferences.
 */
public class ScanStarter {

    public static void start(Context context, boolean entered) {
        FileRecycleBinPrefs.prefs.putBoolean(context, "has_entered_whatsapp_cleaner", entered);
    }
}
