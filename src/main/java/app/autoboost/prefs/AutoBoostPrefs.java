/*
 * Stores the auto boost switch, interval, last suggestion time and a debug interval in the
 * auto_boost ConfigStore, each read back with its own default.
 */
package app.autoboost.prefs;

import android.content.Context;

import app.core.ConfigStore;

public class AutoBoostPrefs {
    public static final ConfigStore prefs = new ConfigStore("auto_boost");
    // 自动加速开关
    private static final String KEY_AUTO_BOOST_ENABLE = "auto_boost_enable";
    /**
     * 自动加速间隔，单位是毫秒<br/>
     * 默认30分钟<br/>
     */
    private static final String KEY_AUTO_BOOST_INTERVAL = "auto_boost_interval";
    /**
     * 上次打开自动加速的时间
     */
    private static final String KEY_LAST_OPEN_AUTO_BOOST_TIME = "last_open_auto_boost_time";

    /**
     * 调试用来override自动加速间隔时间<br/>
     * 为0时，使用默认值。
     */
    private static final String KEY_DEBUG_AUTO_BOOST_INTERVAL = "debug_auto_boost_interval";


    public static void setLastOpenTime(Context context, long time) {
        prefs.putLong(context, KEY_LAST_OPEN_AUTO_BOOST_TIME, time);
    }

    public static void setInterval(Context context, long interval) {
        prefs.putLong(context, KEY_AUTO_BOOST_INTERVAL, interval);
    }

    public static void setEnabled(Context context, boolean on) {
        prefs.putBoolean(context, KEY_AUTO_BOOST_ENABLE, on);
    }

    public static boolean isEnabled(Context context) {
        // Auto boost stays off until setEnabled stores true.
        return prefs.getBoolean(context, KEY_AUTO_BOOST_ENABLE, false);
    }

    public static long getLastOpenTime(Context context) {
        // Reads 0 when nothing is stored, so the first interval check in startScan never finds it
        // too soon.
        return prefs.getLong(context, KEY_LAST_OPEN_AUTO_BOOST_TIME, 0);
    }

    public static long getDebugInterval(Context context) {
        // Reads -1 when unset, and AutoBoostManager then uses getInterval.
        return prefs.getLong(context, KEY_DEBUG_AUTO_BOOST_INTERVAL, -1);
    }

    public static long getInterval(Context context) {
        // Defaults to 30 minutes in milliseconds, 1,800,000.
        return prefs.getLong(context, KEY_AUTO_BOOST_INTERVAL, 30 * 60 * 1000);
    }
}
