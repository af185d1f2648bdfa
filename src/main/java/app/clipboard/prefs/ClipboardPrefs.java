/*
 * Reads and writes clipboard-manager settings in one ConfigStore: three on/off switches and the
 * time the manage suggestion was last shown.
 */
package app.clipboard.prefs;

import android.content.Context;

import app.core.ConfigStore;

public class ClipboardPrefs {

    /**
     * Every key below lives in this single store named "clipboard_manager".
     */
    public static final ConfigStore prefs = new ConfigStore("clipboard_manager");

    /**
     * Returns whatever putLong reports for the write.
     */
    public static boolean setLastSuggestTime(Context context, long time) {
        return prefs.putLong(context,
                "last_show_suggest_manage_clipboard_time",
                time);
    }

    public static boolean setPrivacyReminderEnabled(Context context, boolean newValue) {
        return prefs.putBoolean(context,
                "clipboard_privacy_reminder_enabled",
                newValue);
    }

    public static boolean setManagerEnabled(Context context, boolean newValue) {
        return prefs.putBoolean(context,
                "clipboard_manager_enabled",
                newValue);
    }

    public static boolean setChangeNotificationEnabled(Context context, boolean newValue) {
        return prefs.putBoolean(context,
                "clipboard_change_notification_enabled",
                newValue);
    }

    /**
     * This switch and the two below read true when never written, so an unset switch counts as
     * enabled.
     */
    public static boolean isPrivacyReminderEnabled(Context context) {
        return prefs.getBoolean(context,
                "clipboard_privacy_reminder_enabled",
                true);
    }

    public static boolean isManagerEnabled(Context context) {
        return prefs.getBoolean(context,
                "clipboard_manager_enabled",
                true);
    }

    public static boolean isChangeNotificationEnabled(Context context) {
        return prefs.getBoolean(context,
                "clipboard_change_notification_enabled",
                true);
    }

    /**
     * Returns 0 when never written, so the time difference in shouldSuggestManage equals the full
     * current epoch time.
     */
    public static long getLastSuggestTime(Context context) {
        return prefs.getLong(context,
                "last_show_suggest_manage_clipboard_time",
                0L);
    }
}
