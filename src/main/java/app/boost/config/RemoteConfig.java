/*
 * Static accessors for remotely configured flags, intervals and product lists. Most accessors
 * build a ConfigKey of type "app" that holds one id plus the device region code, then ask the
 * shared resolver for a boolean, long or string, passing a built-in default.
 * isAdsInitEngineEnabled instead reads a category key with no region. The two product-list
 * accessors URL-decode fetched text or fall back to fixed JSON.
 */
package app.boost.config;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

import app.device.AppInfoUtils;
import app.remoteconfig.AbstractConfigResolver;
import app.remoteconfig.ConfigKey;
import app.remoteconfig.RemoteConfigInitializer;

public class RemoteConfig {

    /**
     * Values are in milliseconds: ONE_DAY is 86,400,000, so ONE_HOUR is 3,600,000 and ONE_MINUTE
     * is 60,000.
     */
    private static final long   ONE_DAY          = 24 * 60L * 60L * 1000L;
    private static final long   ONE_HOUR         = ONE_DAY / 24;
    private static final long   ONE_MINUTE       = 60 * 1000L;
    /**
     * 2 hours is 7,200,000 ms; the 48 hours below is 172,800,000 ms.
     */
    private static final long   NOTIFICATION_REMIND_INTERVAL = 2 * ONE_HOUR;
    private static final long   NOTIFICATION_REMIND_SPACE = 48 * ONE_HOUR;
    public static final String TYPE_APP  = "app";
    public static final String CATEGORY_ADS = "ads";

    /**
     * These are remote key ids, not values; they go through newConfigEntry like the inline ids
     * elsewhere.
     */
    private static final String AUTO_BOOST_SHOW_INTERVAL = "TorreNorShowInterval";
    private static final String AUTO_BOOST_DIALOG_COUNTER_INTERVAL = "TorreNorCountDownDuration";

    public static AbstractConfigResolver getConfig() {
        // Returns the same resolver instance that the other accessors get directly from
        // RemoteConfigInitializer.
        return RemoteConfigInitializer.getInstance();
    }

    public static boolean shouldShowCleanInEntry(Context context) {
        return RemoteConfigInitializer.getInstance().fetchBoolean(newConfigEntry(context, "ShouldShowCleanInEntry"), true);
    }

    public static long getJunkScanEntryInterval(Context context) {
        // Defaults to 5 minutes (300,000 ms); the virus interval below defaults to 3 minutes
        // (180,000 ms).
        return RemoteConfigInitializer.getInstance().fetchLong(newConfigEntry(context, "ScanJunkInEntryInterval"), 5 * ONE_MINUTE);
    }

    public static long getVirusScanEntryInterval(Context context) {
        return RemoteConfigInitializer.getInstance().fetchLong(newConfigEntry(context, "ScanVirusInEntryInterval"), 3 * ONE_MINUTE);
    }

    public static long getPremiumBannerEntryInterval(Context context) {
        // Defaults to one day (86,400,000 ms).
        return RemoteConfigInitializer.getInstance().fetchLong(newConfigEntry(context, "ShowPremiumBannerInEntryInterval"), ONE_DAY);
    }

    public static boolean shouldShowPremiumBannerInEntry(Context context) {
        return RemoteConfigInitializer.getInstance().fetchBoolean(newConfigEntry(context, "ShouldShowPremiumBannerInEntry"), true);
    }

    public static boolean isAutoBoostEnabled(Context context) {
        return RemoteConfigInitializer.getInstance().fetchBoolean(newConfigEntry(context, "TorreNorEnabled"), false);
    }

    public static boolean isChristmasSaleEnabled(Context context) {
        return RemoteConfigInitializer.getInstance().fetchBoolean(newConfigEntry(context, "IsChristmasSaleEnabled"), false);
    }

    public static boolean isClipBoardManagerEnabled(Context context) {
        return RemoteConfigInitializer.getInstance().fetchBoolean(newConfigEntry(context, "ClipBoardManagerEnabled"), true);
    }

    public static boolean isAdsInitEngineEnabled() {
        // Takes no context and no region: reads key "IsInitEngineEnabled" from category "ads",
        // with true as the default.
        return RemoteConfigInitializer.getInstance().getBooleanForKey(CATEGORY_ADS, "IsInitEngineEnabled", true);
    }

    //============= app ====================

    public static ConfigKey newConfigEntry(Context context, String id) {
        // Each lookup is keyed by the fixed type "app", a one-element id array and the region code
        // from AppInfoUtils, so the region is read again on every call.
        return new ConfigKey(TYPE_APP, new String[]{id}, AppInfoUtils.getRegionCode(context));
    }


    public static long getAutoBoostShowInterval(Context context) {
        // Defaults to 30 minutes (1,800,000 ms).
        return getConfig().fetchLong(newConfigEntry(context, AUTO_BOOST_SHOW_INTERVAL), ONE_MINUTE * 30);
    }

    public static long getAutoBoostCountDownDuration(Context context) {
        // Defaults to 8000, passed as is with no unit conversion.
        return getConfig().fetchLong(newConfigEntry(context, AUTO_BOOST_DIALOG_COUNTER_INTERVAL), 8000L);
    }

    public static long getClipboardReminderInterval(Context context) {
        // Defaults to 60 minutes (3,600,000 ms).
        return getConfig().fetchLong(newConfigEntry(context, "ClipboardReminderInterval"), ONE_MINUTE * 60);
    }

    public static String getIabProductItems(Context context) {
        // null as the default lets the empty check below catch both a missing remote value and an
        // empty one.
        String iabProductItems = getConfig().fetchString(newConfigEntry(context, "PlayIabProductItems"), null);
        if (TextUtils.isEmpty(iabProductItems)) {
            // The fallback lists a monthly and a yearly subscription; the yearly one is
            // recommended and carries a 3-day free trial.
            iabProductItems = "{\"iab_product_items\":[{\"iab_item_type\":\"subs\",\"product_item_id\":\"cleanmaster.subscription_1m_01\",\"subscription_period\":\"1m\"},{\"iab_item_type\":\"subs\",\"product_item_id\":\"cleanmaster.subscription_1y_01\",\"subscription_period\":\"1y\",\"support_free_trial\":true,\"free_trial_days\":3}],\"recommended_iab_item_id\":\"cleanmaster.subscription_1y_01\"}";
        } else {
            // Remote text is percent-encoded; for example, %7B becomes { and + becomes a space.
            // This single-argument URLDecoder.decode uses the platform default charset.
            iabProductItems = URLDecoder.decode(iabProductItems);
        }
        return iabProductItems;
    }

    public static String getIabPromotionProductItems(Context context) {
        String iabProductItems = getConfig().fetchString(newConfigEntry(context, "PlayIabPromotionProductItems"), null);
        if (TextUtils.isEmpty(iabProductItems)) {
            // Unlike getIabProductItems, this fallback holds only the yearly subscription.
            iabProductItems = "{\"iab_product_items\":[{\"iab_item_type\":\"subs\",\"product_item_id\":\"cleanmaster.subscription_1y_01\",\"subscription_period\":\"1y\",\"support_free_trial\":true,\"free_trial_days\":3}],\"recommended_iab_item_id\":\"cleanmaster.subscription_1y_01\"}";
        } else {
            iabProductItems = URLDecoder.decode(iabProductItems);
        }
        return iabProductItems;
    }

    public static long getNotificationRemindInterval(Context context) {
        return getConfig().fetchLong(newConfigEntry(context, "NotificationRemindInterval"), NOTIFICATION_REMIND_INTERVAL);
    }

    public static long getNotificationRemindIntervalOfEachType(Context context) {
        return getConfig().fetchLong(newConfigEntry(context, "NotificationRemindIntervalOfEachType"), NOTIFICATION_REMIND_SPACE);
    }

    public static long getMemoryBoostNotCleanInterval(Context context) {
        // Defaults to 3 minutes (180,000 ms).
        return getConfig().fetchLong(newConfigEntry(context, "MemoryBoostNotCleanInterval"), ONE_MINUTE * 3);
    }

    public static boolean isLiveNotificationRemindImportanceHigh(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "NotificationRemindImportanceHigh"), false);
    }

    public static String getIabProPriceDiscount(Context context) {
        // Returned as text with "0%" as the default; nothing here parses it.
        return getConfig().fetchString(newConfigEntry(context, "PlayIabProPriceDiscount"), "0%");
    }

    public static boolean isManuallyAutoBoostModeEnabled(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "IsManuallyTorreNorModeEnabled"), true);
    }

    public static boolean isTaskAccomplishTransitionAdEnabled(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "shouldShowPreparingAdForTaskResult"), true);
    }

    public static boolean shouldShowInterstitialAdBeforeTaskResult(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "showInterstitialAdBeforeTaskResult"), true);
    }

    public static boolean isSpringFestivalSaleEnabled(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "IsSpringFestivalSaleEnabled"), false);
    }

    // boost if click auto boost progressbar
    public static boolean isInternalBoostWhenClickAutoBoost(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShouldInternalBoostWhenClickTorreNor"), false);
    }

    public static boolean isSupportMemJunkInO(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "SupportMemJunkInO"), false);
    }

    public static boolean shouldUpdateWidgetEveryMinute(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShouldUpdateWidgetEveryMinute"), true);
    }

    public static boolean shouldIncludeThumbInJunk(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShouldIncludeThumbInJunk"), true);
    }

    public static boolean shouldReflectColorWithMem(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShudReflectColorWithMem"), true);
    }

    public static boolean shouldScanFromVSServer(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShouldScanFromVSServer"), true);
    }

    public static boolean shouldScanFromThirdParty(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ShouldScanFromThirdParty"), true);
    }

    public static boolean isRemoveAdsEnabled(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "RemoveAdsEnabled"), true);
    }

    /**
     * Whether deleting duplicate files needs the premium licence once the free trial is used.
     */
    public static boolean isProFeatureLimitEnabled(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "ProFeatureLimitEnabled"), true);
    }

    /**
     * Whether cleaning empty folders needs the premium licence once the free trial is used.
     */
    public static boolean isPremiumRequired(Context context) {
        return getConfig().fetchBoolean(newConfigEntry(context, "PremiumRequired"), true);
    }



}
