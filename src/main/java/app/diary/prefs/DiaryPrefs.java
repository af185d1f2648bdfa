/*
 * Reads and writes the diary settings in the "app_diary" config store: the enabled flag, the
 * report time string, the day of year of the last report and whether the diary was entered.
 */
package app.diary.prefs;

import android.content.Context;

import app.core.ConfigStore;

public class DiaryPrefs {
    public static final ConfigStore PREFS = new ConfigStore("app_diary");

    public static boolean setLastReportDayOfYear(Context context, int dayOfYear) {
        return PREFS.putInt(context, "last_report_day_of_year", dayOfYear);
    }

    public static boolean setHasEnteredAppDiary(Context context, boolean entered) {
        return PREFS.putBoolean(context, "has_entered_app_diary", entered);
    }

    public static boolean setDailyReportTime(Context context, String time) {
        return PREFS.putString(context, "daily_report_time", time);
    }

    public static boolean setDailyReportEnabled(Context context, boolean enabled) {
        return PREFS.putBoolean(context, "daily_report_enabled", enabled);
    }

    /**
     * Defaults to false, so neither the alarm nor the due check runs until the report is enabled.
     */
    public static boolean isDailyReportEnabled(Context context) {
        return PREFS.getBoolean(context, "daily_report_enabled", false);
    }

    /**
     * The default -1 never equals a real day of year, so a fresh install counts as not yet
     * reported today.
     */
    public static int getLastReportDayOfYear(Context context) {
        return PREFS.getInt(context, "last_report_day_of_year", -1);
    }

    /**
     * Only the part before the colon of this value is read when the report time is computed.
     */
    public static String getDailyReportTime(Context context) {
        return PREFS.getString(context, "daily_report_time", "20:00");
    }
}
