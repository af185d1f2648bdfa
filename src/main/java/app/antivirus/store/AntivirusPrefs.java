/*
 * Reads and writes antivirus settings in a ConfigStore named "antivirus", with each setter paired
 * to a getter on the same key. Missing values come back as the getter defaults: realtime
 * monitoring on, antivirus not yet entered, zero non-scanned apps and a clean time of zero.
 */
package app.antivirus.store;

import android.content.Context;

import app.core.ConfigStore;

public class AntivirusPrefs {

    public static final ConfigStore prefs = new ConfigStore("antivirus");

    public static boolean setNonScannedAppsCount(Context context, int nonScannedAppsCount) {
        return prefs.putInt(context, "upgraded_non_scanned_apps_count", nonScannedAppsCount);
    }

    public static boolean setLastCleanThreatsTime(Context context, long lastCleanThreatsTime) {
        return prefs.putLong(context, "last_clean_threats_time", lastCleanThreatsTime);
    }

    /**
     * Unlike the other setters, this one discards the store's result, so callers cannot tell
     * whether the write succeeded.
     */
    public static void setRealtimeMonitorEnabled(Context context,
            boolean realtimeMonitorEnabled) {
        prefs.putBoolean(context, "is_realtime_monitor_enabled", realtimeMonitorEnabled);
    }

    public static boolean setEnteredAntivirus(Context context, boolean enteredAntivirus) {
        return prefs.putBoolean(context, "has_entered_antivirus", enteredAntivirus);
    }

    public static boolean isRealtimeMonitorEnabled(Context context) {
        return prefs.getBoolean(context, "is_realtime_monitor_enabled", true);
    }

    public static boolean hasEnteredAntivirus(Context context) {
        return prefs.getBoolean(context, "has_entered_antivirus", false);
    }

    /**
     * RealtimeScanListener increments this count each time its second phase runs while monitoring
     * is on.
     */
    public static int getNonScannedAppsCount(Context context) {
        return prefs.getInt(context, "upgraded_non_scanned_apps_count", 0);
    }

    public static long getLastCleanThreatsTime(Context context) {
        return prefs.getLong(context, "last_clean_threats_time", 0);
    }
}
