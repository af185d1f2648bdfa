/*
 * Typed getters and setters over one ConfigStore named "main". Most accessors are bound to a fixed
 * string key and pass a default that the getter returns when the key has not been written. The
 * class holds no state of its own, so every value lives only in that store and every call needs a
 * Context. Some accessors share a key, so a write through one is seen through the other. Setters
 * either return the store's boolean result or discard it.
 */
package app.boost.config;

import android.content.Context;

import app.device.AppInfoUtils;
import app.core.ConfigStore;

public class AppPrefs {

    /**
     * Every accessor below reads or writes this single store, so a key name that appears in two
     * methods means one shared value.
     */
    public static final ConfigStore prefs = new ConfigStore("main");

    public static boolean setShouldCareTimeToShowExitReminder(Context context, boolean shouldCare) {
        return prefs.putBoolean(context, "should_care_time_to_show_exit_reminder", shouldCare);
    }

    public static boolean setLastTimeShowExitReminder(Context context, long time) {
        return prefs.putLong(context, "last_time_show_exit_reminder", time);
    }

    public static boolean setNeedReportRetentionDay1(Context context, boolean needReport) {
        return prefs.putBoolean(context, "need_report_retention_day_1", needReport);
    }

    public static boolean isNeedReportRetentionDay1(Context context) {
        // Defaults to true, so the day-1 report counts as pending until false is written through
        // setNeedReportRetentionDay1.
        return prefs.getBoolean(context, "need_report_retention_day_1", true);
    }

    public static boolean setOperationCountWhenShowShare(Context context, long count) {
        return prefs.putLong(context, "operation_count_when_show_share", count);
    }

    public static long getOperationCountWhenShowShare(Context context) {
        // Returns 0 until a count is stored; the rate-dialog count below uses the same default.
        return prefs.getLong(context, "operation_count_when_show_share", 0);
    }

    public static boolean setOperationCountWhenShowRateDialog(Context context, long count) {
        return prefs.putLong(context, "operation_count_when_show_rate_dialog", count);
    }

    public static long getOperationCountWhenShowRateDialog(Context context) {
        return prefs.getLong(context, "operation_count_when_show_rate_dialog", 0);
    }

    public static boolean setRateNeverShowAgain(Context context, boolean never) {
        return prefs.putBoolean(context, "rate_never_show", never);
    }

    /**
     * Reads the same "rate_never_show" key with the same false default as isRateNeverShowPrompt,
     * so the two getters always agree.
     */
    public static boolean isRateNeverShow(Context context) {
        return prefs.getBoolean(context, "rate_never_show", false);
    }

    public static boolean isRateNeverShowPrompt(Context context) {
        return prefs.getBoolean(context, "rate_never_show", false);
    }

    /**
     * Writes the same key as setRateNeverShowAgain; a call to either setter changes what both rate
     * getters return.
     */
    public static boolean setRateNeverShow(Context context, boolean show) {
        return prefs.putBoolean(context, "rate_never_show", show);
    }

    public static boolean isVersionCodeUnset(Context context) {
        // True when nothing is stored, because getVersionCode falls back to 0. Also true when zero
        // or a negative code was stored; any positive stored code gives false.
        return getVersionCode(context) <= 0;
    }

    public static boolean setLanguage(Context context, String lang) {
        return prefs.putString(context, "language", lang);
    }

    public static String getLanguage(Context context) {
        // Returns null until a language is stored, so callers must handle null.
        return prefs.getString(context, "language", null);
    }

    public static boolean setVersionCode(Context context, int versionCode) {
        return prefs.putInt(context, "version_code", versionCode);
    }

    public static int getVersionCode(Context context) {
        return prefs.getInt(context, "version_code", 0);
    }

    public static boolean setLastUploadTime(Context context, long time) {
        return prefs.putLong(context, "last_upload_time", time);
    }

    public static long getLastUploadTime(Context context) {
        // 0 when no upload time has been stored.
        return prefs.getLong(context, "last_upload_time", 0);
    }

    /**
     * Discards the store's boolean result, unlike most setters in this class.
     */
    public static void setUseStagingServer(Context context, boolean use) {
        prefs.putBoolean(context, "use_staging_server", use);
    }

    public static boolean isUseStagingServer(Context context) {
        return prefs.getBoolean(context, "use_staging_server", false);
    }

    public static void setDeveloperDoorOpened(Context context, boolean opened) {
        prefs.putBoolean(context, "developer_door_opened", opened);
    }

    public static boolean isDeveloperDoorOpened(Context context) {
        return prefs.getBoolean(context, "developer_door_opened", false);
    }

    public static boolean setLaunchTimes(Context context, int launchTimes) {
        return prefs.putInt(context, "launch_times", launchTimes);
    }

    public static int getLaunchTimes(Context context) {
        // 0 until set; the setter replaces the count and does not increment it.
        return prefs.getInt(context, "launch_times", 0);
    }

    public static boolean setDebugEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "debug_enabled", enabled);
    }

    public static boolean isDebugEnabled(Context context) {
        // With no stored value the result follows AppInfoUtils.isDebug(). Once either setter
        // writes "debug_enabled", the stored value wins over the build flag.
        return prefs.getBoolean(context, "debug_enabled", AppInfoUtils.isDebug());
    }

    public static boolean isDebugEnabledStrict(Context context) {
        // Same key as isDebugEnabled but falls back to false, so the two differ only while the key
        // is unset and AppInfoUtils.isDebug() is true.
        return prefs.getBoolean(context, "debug_enabled", false);
    }

    public static boolean setDebugEnabledOverride(Context context, boolean enabled) {
        // Writes exactly the same "debug_enabled" key as setDebugEnabled.
        return prefs.putBoolean(context, "debug_enabled", enabled);
    }

    public static boolean setLastVersionCode(Context context, int versionCode) {
        return prefs.putInt(context, "last_version_code", versionCode);
    }

    public static int getTemperatureUnit(Context context) {
        // Java evaluates the default argument on every call, even when a value is stored. A region
        // code of "US" or "us" gives 2 and anything else gives 1; for example, region "DE" with
        // nothing stored returns 1.
        return prefs.getInt(context, "temperature_unit",
                AppInfoUtils.getRegionCode(context).equalsIgnoreCase("US") ? 2 : 1);
    }

    public static boolean setTemperatureUnit(Context context, int value) {
        // The value is stored as given; nothing here limits it to 1 or 2.
        return prefs.putInt(context, "temperature_unit", value);
    }

    public static boolean setAlwaysAddShortcutEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "always_add_shortcut_enabled", enabled);
    }

    public static boolean isAlwaysAddShortcutEnabled(Context context) {
        return prefs.getBoolean(context, "always_add_shortcut_enabled", false);
    }

    public static boolean setAlwaysOptimizeEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "always_optimize_enabled", enabled);
    }

    public static boolean isAlwaysOptimizeEnabled(Context context) {
        return prefs.getBoolean(context, "always_optimize_enabled", false);
    }

    public static boolean setAlwaysRemindPhoneBoost(Context context, boolean enabled) {
        return prefs.putBoolean(context, "always_remind_phone_boost", enabled);
    }

    public static boolean isAlwaysRemindPhoneBoost(Context context) {
        return prefs.getBoolean(context, "always_remind_phone_boost", false);
    }

    public static long getSavedSpaceSum(Context context) {
        return prefs.getLong(context, "saved_space_sum", 0);
    }

    public static boolean addSavedSpaceSum(Context context, long savedSpace) {
        // Reads the current sum, then writes back the sum plus savedSpace as two separate store
        // calls. For example, a stored 100 plus 50 writes 150, and a negative argument lowers the
        // total. Java long addition wraps on overflow.
        return prefs.putLong(context, "saved_space_sum", getSavedSpaceSum(context) + savedSpace);
    }

    public static boolean resetSavedSpaceSum(Context context) {
        // Writes 0 explicitly, the same value getSavedSpaceSum returns when the key is absent.
        return prefs.putLong(context, "saved_space_sum", 0);
    }

    public static boolean setInstallTime(Context context, long time) {
        return prefs.putLong(context, "install_time", time);
    }

    public static long getInstallTime(Context context) {
        // 0 when no install time has been stored.
        return prefs.getLong(context, "install_time", 0);
    }

    public static boolean setUserRandomNumber(Context context, int num) {
        return prefs.putInt(context, "user_random_number", num);
    }

    public static int getUserRandomNumber(Context context) {
        // Returns -1 when nothing is stored, so callers can tell "unset" from any stored value
        // other than -1.
        return prefs.getInt(context, "user_random_number", -1);
    }

    public static boolean hasSentIsPhoneEvent(Context context) {
        return prefs.getBoolean(context, "has_sent_is_phone_event", false);
    }

    public static boolean setHasSentIsPhoneEvent(Context context, boolean has) {
        return prefs.putBoolean(context, "has_sent_is_phone_event", has);
    }

    public static boolean setChannelId(Context context, int channelId) {
        // ChannelHelper.applyChannel writes this key with the default channel's code.
        return prefs.putInt(context, "channel_id", channelId);
    }

    public static int getChannelId(Context context) {
        // Returns 0 when unset; ChannelHelper.getChannel maps both 0 and unknown codes to
        // Channel.Global.
        return prefs.getInt(context, "channel_id", 0);
    }

    public static long getLastScanAppNameTime(Context context) {
        // Returns -1 when nothing is stored, so it differs from a stored time of 0.
        return prefs.getLong(context, "last_scan_app_name_time", -1);
    }

    public static boolean setLastScanAppNameTime(Context context, long scanAppNameTime) {
        return prefs.putLong(context, "last_scan_app_name_time", scanAppNameTime);
    }

    public static long getLastCleanPackageToNameDbTime(Context context) {
        // Uses the same -1 marker for "nothing stored" as the scan time above.
        return prefs.getLong(context, "last_clean_package_to_name_db_time", -1);
    }

    public static boolean setLastCleanPackageToNameDbTime(Context context, long scanAppNameTime) {
        return prefs.putLong(context, "last_clean_package_to_name_db_time", scanAppNameTime);
    }

    public static int getFakeBatteryPercent(Context context) {
        // Returns -1 when nothing is stored under "fake_battery_percent".
        return prefs.getInt(context, "fake_battery_percent", -1);
    }

    public static boolean hasTrackedDInfo(Context context) {
        return prefs.getBoolean(context, "has_tracked_d_info", false);
    }

    public static boolean setHasTrackedDInfo(Context context, boolean has) {
        return prefs.putBoolean(context, "has_tracked_d_info", has);
    }

    public static boolean hasTriedToAddShortcut(Context context) {
        return prefs.getBoolean(context, "has_tried_to_add_shortcut", false);
    }

    public static boolean setHasTriedToAddShortcut(Context context, boolean has) {
        return prefs.putBoolean(context, "has_tried_to_add_shortcut", has);
    }

    public static boolean setHasShownEnablePromptForAutoBoost(Context context, boolean has) {
        return prefs.putBoolean(context, "has_shown_enable_prompt_for_auto_boost", has);
    }

    public static boolean hasShownEnablePromptForAutoBoost(Context context) {
        return prefs.getBoolean(context, "has_shown_enable_prompt_for_auto_boost", false);
    }

    public static boolean setHasShownEnablePromptForApplock(Context context, boolean has) {
        return prefs.putBoolean(context, "has_shown_enable_prompt_for_applock", has);
    }

    public static boolean hasShownEnablePromptForApplock(Context context) {
        return prefs.getBoolean(context, "has_shown_enable_prompt_for_applock", false);
    }

    public static boolean setCollectUserDataAllowed(Context context, boolean allowed) {
        return prefs.putBoolean(context, "is_collect_user_data_allowed", allowed);
    }

    public static boolean isCollectUserDataAllowed(Context context) {
        // Defaults to true, so collection counts as allowed until false is written.
        return prefs.getBoolean(context, "is_collect_user_data_allowed", true);
    }

    /* ad event tracking */
    public static boolean setAdShownEventCount(Context context, int count) {
        // Replaces the stored count rather than adding to it. Callers read it with
        // getAdShownEventCount and pass the new total.
        return prefs.putInt(context, "ad_shown_event_count", count);
    }

    public static boolean setAdClickedEventCount(Context context, int count) {
        return prefs.putInt(context, "ad_clicked_event_count", count);
    }

    public static void setPromotionSource(Context context, String name) {
        // Discards the store's result; getPromotionSource returns null until this has been called.
        prefs.putString(context, "promotion_source", name);
    }

    public static String getPromotionSource(Context context) {
        return prefs.getString(context, "promotion_source", null);
    }

    public static int getAdShownEventCount(Context context) {
        // Both ad event counts default to 0.
        return prefs.getInt(context, "ad_shown_event_count", 0);
    }

    public static int getAdClickedEventCount(Context context) {
        return prefs.getInt(context, "ad_clicked_event_count", 0);
    }

    public static int getFreshInstallVersionCode(Context context) {
        return prefs.getInt(context, "fresh_install_version_code", 0);
    }

    public static boolean setFreshInstallVersionCode(Context context, int versionCode) {
        return prefs.putInt(context, "fresh_install_version_code", versionCode);
    }

    public static int getShowSpringFestivalSaleYear(Context context) {
        // Returns 0 until a year is stored; the Christmas sale year below uses the same default.
        return prefs.getInt(context, "show_spring_festival_sale_year", 0);
    }

    public static boolean setShowSpringFestivalSaleYear(Context context, int year) {
        return prefs.putInt(context, "show_spring_festival_sale_year", year);
    }

    public static int getShowChristmasSaleYear(Context context) {
        return prefs.getInt(context, "show_christmas_sale_year", 0);
    }

    public static boolean setShowChristmasSaleYear(Context context, int year) {
        return prefs.putInt(context, "show_christmas_sale_year", year);
    }

    public static boolean setShudShowSuggestOneOffSale(Context context, boolean shouldShow) {
        return prefs.putBoolean(context, "shud_show_suggest_one_off_sale", shouldShow);
    }

    public static boolean setHasShownEnablePromptForChargeMonitor(Context context, boolean has) {
        return prefs.putBoolean(context, "has_shown_enable_prompt_for_charge_monitor", has);
    }

    public static int getHasShownAddWidgetPopTimes(Context context) {
        // Returns 0 until the key is written.
        return prefs.getInt(context, "has_shown_add_widget_pop_times", 0);
    }

    public static int getTaskResultShowTimes(Context context) {
        return prefs.getInt(context, "task_result_show_times", 0);
    }

    public static void setTaskResultShowTimes(Context context, int taskResultShowTimes) {
        // Discards the store's boolean result.
        prefs.putInt(context, "task_result_show_times", taskResultShowTimes);
    }

    public static boolean shouldShowInitEngine(Context context) {
        return prefs.getBoolean(context, "should_show_init_engine", false);
    }

    public static boolean setShouldShowInitEngine(Context context, boolean should) {
        return prefs.putBoolean(context, "should_show_init_engine", should);
    }

    public static void clearPrefs(Context context) {
        // Every accessor in this class uses this one store, so any key that clear removes falls
        // back to its accessor's default on the next read.
        prefs.clear(context);
    }

    public static boolean shouldForceGdprApplies(Context context) {
        return prefs.getBoolean(context, "should_force_gdpr_applies", false);
    }

    public static boolean shouldShowSuggestRemoveAds(Context context) {
        // Defaults to true, unlike the GDPR flag above, which defaults to false.
        return prefs.getBoolean(context, "should_show_suggest_remove_ads", true);
    }

    public static boolean setShouldForceGdprApplies(Context context, boolean should) {
        return prefs.putBoolean(context, "should_force_gdpr_applies", should);
    }

    public static boolean setShouldShowSuggestRemoveAds(Context context, boolean should) {
        return prefs.putBoolean(context, "should_show_suggest_remove_ads", should);
    }

    public static boolean shouldCheckToShowIndicatorForNewGames(Context context) {
        // Defaults to true until false is written.
        return prefs.getBoolean(context, "should_check_to_show_indicator_for_new_games", true);
    }

    public static long getClosePremiumBannerTime(Context context) {
        return prefs.getLong(context, "close_premium_banner_time", 0);
    }

    public static boolean setClosePremiumBannerTime(Context context, long closedTime) {
        return prefs.putLong(context, "close_premium_banner_time", closedTime);
    }

    public static boolean setDebugModeFakeRegion(Context context, String fakeRegion) {
        return prefs.putString(context, "fake_region", fakeRegion);
    }

    public static String getFakeRegion(Context context) {
        // Returns null when no fake region has been set through setDebugModeFakeRegion.
        return prefs.getString(context, "fake_region", null);
    }

    public static boolean isAgreementAgreed(Context context) {
        // False until setAgreementAgreed stores true.
        return prefs.getBoolean(context, "is_agreement_agreed", false);
    }

    public static boolean setAgreementAgreed(Context context, boolean agreed) {
        return prefs.putBoolean(context, "is_agreement_agreed", agreed);
    }

    public static boolean isTestPushChannelEnabled(Context context) {
        return prefs.getBoolean(context, "test_push_channel_enabled", false);
    }

    public static boolean setTestPushChannelEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "test_push_channel_enabled", enabled);
    }
}
