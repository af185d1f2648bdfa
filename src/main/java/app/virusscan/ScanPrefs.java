/*
 * Stores, in the "virus_scan" config store, whether ScanEngine shows toasts with per-stage result
 * counts; the toasts are off unless the flag is set.
 */
package app.virusscan;

import android.content.Context;

import app.core.ConfigStore;

public class ScanPrefs {
    public static final ConfigStore prefs = new ConfigStore("virus_scan");

    public static boolean shouldShowProcedureToast(Context context) {
        return prefs.getBoolean(context, "should_show_procedure_toast", false);
    }

    public static void setShouldShowProcedureToast(Context context, boolean show) {
        prefs.putBoolean(context, "should_show_procedure_toast", show);
    }

}
