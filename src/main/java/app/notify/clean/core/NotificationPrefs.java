/*
 * Static getters and setters over one ConfigStore named notification_clean, with one key per
 * setting. Setters return the store's boolean result, and getters supply their own defaults. An
 * unset flag reads as false, except auto guide, which reads as true. The last config sync time
 * reads as -1 when unset.
 */
package app.notify.clean.core;

import android.content.Context;

import app.core.ConfigStore;

public class NotificationPrefs
{
    /**
     * Assigned in the static block, so it exists before any accessor can run.
     */
    public static final ConfigStore PREFS;

    public static boolean setShouldJumpNotificationList(final Context context, final boolean shouldJump)
    {
        return NotificationPrefs.PREFS.putBoolean(context, "should_jump_notification_list", shouldJump);
    }

    public static boolean setShouldAutoGuideNotificationClean(final Context context, final boolean autoGuide)
    {
        return NotificationPrefs.PREFS.putBoolean(context, "should_auto_guide_notification_clean", autoGuide);
    }

    public static boolean setShowOpenSuccessInList(final Context context, final boolean showInList)
    {
        return NotificationPrefs.PREFS.putBoolean(context, "show_open_success_in_list", showInList);
    }

    public static boolean setNotificationCleanEnabled(final Context context, final boolean enabled)
    {
        // The same key is read by isNotificationCleanEnabled and written by
        // NotificationManagerHelper.enable and disable.
        return NotificationPrefs.PREFS.putBoolean(context, "notification_clean_enabled", enabled);
    }

    public static boolean setLastSyncNcConfigTime(final Context context, final long time)
    {
        // Stored as a long under its own key and read back by getLastSyncNcConfigTime.
        return NotificationPrefs.PREFS.putLong(context, "last_sync_nc_config_time", time);
    }

    public static boolean setInfoOpenSuccessHash(final Context context, final String hash)
    {
        // Written by NotificationManagerHelper.ensureInfoHash only when the stored value reads as
        // null.
        return NotificationPrefs.PREFS.putString(context, "info_open_success_hash", hash);
    }

    public static boolean setNcDebugEnabled(final Context context, final boolean enabled)
    {
        return NotificationPrefs.PREFS.putBoolean(context, "nc_debug_enabled", enabled);
    }

    public static boolean shouldJumpNotificationList(final Context context)
    {
        return NotificationPrefs.PREFS.getBoolean(context, "should_jump_notification_list", false);
    }

    public static boolean shouldAutoGuideNotificationClean(final Context context)
    {
        // Defaults to true, unlike the other flags, so it stays on until something stores false.
        return NotificationPrefs.PREFS.getBoolean(context, "should_auto_guide_notification_clean", true);
    }

    public static boolean showOpenSuccessInList(final Context context)
    {
        return NotificationPrefs.PREFS.getBoolean(context, "show_open_success_in_list", false);
    }

    public static boolean isNotificationCleanEnabled(final Context context)
    {
        return NotificationPrefs.PREFS.getBoolean(context, "notification_clean_enabled", false);
    }

    public static long getLastSyncNcConfigTime(final Context context)
    {
        // A result of -1 marks that no sync time has been stored yet.
        return NotificationPrefs.PREFS.getLong(context, "last_sync_nc_config_time", -1L);
    }

    public static String getInfoOpenSuccessHash(final Context context)
    {
        return NotificationPrefs.PREFS.getString(context, "info_open_success_hash", "");
    }

    public static boolean isNcDebugEnabled(final Context context)
    {
        return NotificationPrefs.PREFS.getBoolean(context, "nc_debug_enabled", false);
    }

    static
    {
        PREFS = new ConfigStore("notification_clean");
    }
}
