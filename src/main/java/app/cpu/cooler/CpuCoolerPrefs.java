/*
 * Stores the time and Celsius temperature of the last CPU cool-down in the cpu_cooler config
 * store. Each save returns whether the store accepted the write.
 */
package app.cpu.cooler;

import android.content.Context;

import app.core.ConfigStore;

/**
 * CPU冷却器参数存取
 */
public class CpuCoolerPrefs {
    private static final String PREF_LAST_COOL_DOWN_TIME = "last_cpu_cool_down_time";
    private static final String PREF_LAST_COOL_DOWN_TEMP = "last_cpu_cool_down_temp_c";

    /**
     * Both savers share this store, and its name keeps these keys apart from other settings.
     */
    public static final ConfigStore prefs = new ConfigStore("cpu_cooler");

    public static boolean saveLastCoolDownTime(Context context, long val) {
        return prefs.putLong(context, PREF_LAST_COOL_DOWN_TIME, val);
    }

    public static boolean saveLastCoolDownTemp(Context context, float val) {
        return prefs.putFloat(context, PREF_LAST_COOL_DOWN_TEMP, val);
    }
}
