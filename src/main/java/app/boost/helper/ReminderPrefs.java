/*
 * Stores reminder settings in the "notification_reminder" ConfigStore: per-feature on/off
 * switches, the time of the last reminder for each feature, a junk clean frequency and an app lock
 * reminder count. Each setter writes exactly one key and returns the boolean that ConfigStore
 * gives back. Each getter reads one key, with a default used when nothing was stored. Unset
 * switches read as enabled. Unset last-remind times read as -1, except the clipboard time, which
 * reads as 0. The frequency defaults to 1.
 */
package app.boost.helper;

import android.content.Context;

import app.core.ConfigStore;

public class ReminderPrefs {
    /**
     * Shared by every accessor below. Values are looked up by these plain key strings, so renaming
     * a key constant leaves data saved under the old name unreachable.
     */
    public static final ConfigStore PREFS = new ConfigStore("notification_reminder");

    /**
     * Each key is used by one setter and one getter, and the pair must agree on the value type:
     * boolean, long or int.
     */
    private static final String KEY_IS_UNINSTALLED_APPS_ENABLED = "uninstalled_apps_enabled";
    private static final String KEY_LAST_REMIND_TIME = "last_remind_time";
    private static final String KEY_LAST_REMIND_PHONE_BOOST_TIME = "last_remind_phone_boost_time";
    private static final String KEY_LAST_REMIND_JUNK_CLEAN_TIME = "last_remind_junk_clean_time";
    private static final String KEY_JUNK_CLEAN_REMINDER_FREQUENCY = "frequency_junk_clean_reminder";
    private static final String KEY_IS_PHONE_BOOST_REMINDER_ENABLED = "phone_boost_reminder_enabled";
    private static final String KEY_LAST_REMIND_CLIPBOARD_TIME = "last_remind_clipboard_time";
    private static final String KEY_LAST_REMIND_CPU_COOLER_TIME = "last_remind_cpu_cooler_time";
    private static final String KEY_LAST_REMIND_BATTERY_SAVER_TIME = "last_remind_battery_saver_time";
    private static final String KEY_IS_CPU_COOLER_REMINDER_ENABLED = "cpu_cooler_reminder_enabled";
    private static final String KEY_IS_BATTERY_SAVER_REMINDER_ENABLED = "battery_saver_reminder_enabled";
    private static final String KEY_IS_APK_INSTALL_REMINDER_ENABLED = "apk_install_reminder_enabled";
    private static final String KEY_LAST_REMIND_APPLOCK_TIME = "last_remind_applock_time";
    /**
     * Holds a count, not a time, although it is stored as a long like the timestamp keys.
     */
    private static final String KEY_REMIND_APPLOCK_TIMES = "remind_applock_times";

    public static boolean setUninstalledAppsEnabled(Context context, boolean value) {
        return PREFS.putBoolean(context, KEY_IS_UNINSTALLED_APPS_ENABLED, value);
    }

    public static boolean setPhoneBoostReminderEnabled(Context context, boolean value) {
        return PREFS.putBoolean(context, KEY_IS_PHONE_BOOST_REMINDER_ENABLED, value);
    }

    /**
     * Stores the value as given, in whatever unit callers use; getLastRemindTime returns -1 until
     * this has been called.
     */
    public static boolean setLastRemindTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_TIME, time);
    }

    public static boolean setLastRemindPhoneBoostTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_PHONE_BOOST_TIME, time);
    }

    public static boolean setLastRemindJunkCleanTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_JUNK_CLEAN_TIME, time);
    }

    public static boolean setLastRemindClipboardTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_CLIPBOARD_TIME, time);
    }

    public static boolean setLastRemindCpuCoolerTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_CPU_COOLER_TIME, time);
    }

    public static boolean setLastRemindBatterySaverTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_BATTERY_SAVER_TIME, time);
    }

    public static boolean setLastRemindAppLockTime(Context context, long time) {
        return PREFS.putLong(context, KEY_LAST_REMIND_APPLOCK_TIME, time);
    }

    /**
     * Stored as an int; getJunkCleanReminderFrequency returns 1 when nothing has been written.
     */
    public static boolean setJunkCleanReminderFrequency(Context context, int value) {
        return PREFS.putInt(context, KEY_JUNK_CLEAN_REMINDER_FREQUENCY, value);
    }

    public static boolean setCpuCoolerReminderEnabled(Context context, boolean value) {
        return PREFS.putBoolean(context, KEY_IS_CPU_COOLER_REMINDER_ENABLED, value);
    }

    public static boolean setBatterySaverReminderEnabled(Context context, boolean value) {
        return PREFS.putBoolean(context, KEY_IS_BATTERY_SAVER_REMINDER_ENABLED, value);
    }

    /**
     * Stores the app lock reminder count; getRemindAppLockTimes returns -1 when it has never been
     * set.
     */
    public static boolean setRemindAppLockTimes(Context context, long iterations){
        return PREFS.putLong(context, KEY_REMIND_APPLOCK_TIMES, iterations);
    }

    public static boolean setApkInstallReminderEnabled(Context context, boolean value) {
        return PREFS.putBoolean(context, KEY_IS_APK_INSTALL_REMINDER_ENABLED, value);
    }

    /**
     * Defaults to true, so the feature counts as enabled until a caller explicitly stores false;
     * the other is...Enabled getters share this default.
     */
    public static boolean isUninstalledAppsEnabled(Context context) {
        return PREFS.getBoolean(context, KEY_IS_UNINSTALLED_APPS_ENABLED, true);
    }

    public static boolean isPhoneBoostReminderEnabled(Context context) {
        return PREFS.getBoolean(context, KEY_IS_PHONE_BOOST_REMINDER_ENABLED, true);
    }

    /**
     * Returns -1 when no time has been stored, which lets callers tell "never reminded" apart from
     * a real time.
     */
    public static long getLastRemindTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_TIME, -1);
    }

    public static long getLastRemindPhoneBoostTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_PHONE_BOOST_TIME, -1);
    }

    public static long getLastRemindJunkCleanTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_JUNK_CLEAN_TIME, -1);
    }

    /**
     * The default here is 0 rather than the -1 used by the other last-remind getters, so a
     * never-set clipboard time reads as 0.
     */
    public static long getLastRemindClipboardTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_CLIPBOARD_TIME, 0);
    }

    public static long getLastRemindCpuCoolerTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_CPU_COOLER_TIME, -1);
    }

    public static long getLastRemindBatterySaverTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_BATTERY_SAVER_TIME, -1);
    }

    public static long getLastRemindAppLockTime(Context context) {
        return PREFS.getLong(context, KEY_LAST_REMIND_APPLOCK_TIME, -1);
    }

    /**
     * Returns 1 when no frequency has been stored.
     */
    public static int getJunkCleanReminderFrequency(Context context) {
        return PREFS.getInt(context, KEY_JUNK_CLEAN_REMINDER_FREQUENCY, 1);
    }

    public static boolean isCpuCoolerReminderEnabled(Context context) {
        return PREFS.getBoolean(context, KEY_IS_CPU_COOLER_REMINDER_ENABLED, true);
    }

    public static boolean isBatterySaverReminderEnabled(Context context) {
        return PREFS.getBoolean(context, KEY_IS_BATTERY_SAVER_REMINDER_ENABLED, true);
    }

    /**
     * Returns -1 when no count has been stored, unlike a stored count of 0.
     */
    public static long getRemindAppLockTimes(Context context){
        return PREFS.getLong(context, KEY_REMIND_APPLOCK_TIMES, -1);
    }
    public static boolean isApkInstallReminderEnabled(Context context) {
        return PREFS.getBoolean(context, KEY_IS_APK_INSTALL_REMINDER_ENABLED, true);
    }
}
