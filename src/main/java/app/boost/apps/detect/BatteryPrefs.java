/*
 * Reads and writes battery-saver settings in the "battery_saver" ConfigStore: a floating-window
 * flag, and a random seed with the time it was set.
 */
package app.boost.apps.detect;

import android.content.Context;

import app.core.ConfigStore;

public class BatteryPrefs {

    public static final ConfigStore prefs = new ConfigStore("battery_saver");

    public static void setFloatingWindowHidden(Context context, boolean hide) {
        prefs.putBoolean(context, "hide_floating_window_enabled", hide);
    }

    public static long getRandomSeed(Context context) {
        // The default is 0 when nothing has been saved yet.
        return prefs.getLong(context, "random_seed", 0L);
    }

    public static long getRandomSeedTime(Context context) {
        // Returns 0 until the first save, so a one-day check against it passes on the first call.
        return prefs.getLong(context, "last_time_set_random_seed", 0L);
    }

    public static boolean isFloatingWindowHidden(Context context) {
        return prefs.getBoolean(context, "hide_floating_window_enabled", false);
    }

    public static void saveRandomSeed(Context context) {
        // The seed stored here is the current wall-clock time in milliseconds.
        prefs.putLong(context, "random_seed", System.currentTimeMillis());
    }

    public static void saveRandomSeedTime(Context context) {
        prefs.putLong(context, "last_time_set_random_seed", System.currentTimeMillis());
    }
}
