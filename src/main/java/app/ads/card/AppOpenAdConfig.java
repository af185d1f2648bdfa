/*
 * Static accessors for ad settings held in remote config, each falling back to a fixed default
 * when the value is absent.
 */
package app.ads.card;

import app.ads.AdConfigs;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.RemoteConfigInitializer;

public class AppOpenAdConfig {

    /**
     * Returns false when AdConfigs has no config loaded; otherwise reads a boolean using the key
     * array ShowRemoveAdsButton plus the presenter name, with false as the default.
     */
    public static boolean shouldShowRemoveAds(String adPresenter) {
        JsonObjectReader ads = AdConfigs.getConfig();
        if (ads == null) {
            return false;
        }
        return ads.getBooleanAny(
                new String[]{"ShowRemoveAdsButton", adPresenter},
                false);
    }

    public static long getAppOpenAdLoadDuration() {
        return RemoteConfigInitializer.getInstance().getLongForKey("ads",
                "LoadAppOpenAdDuration", 4000);
    }

    public static boolean isAppOpenAdForBackToFrontEnabled() {
        return RemoteConfigInitializer.getInstance().getBooleanForKey("ads",
                "IsAppOpenAdForBackToFrontEnabled_v2", true);
    }

    /**
     * Both app-open switches read the "ads" namespace, but this one defaults to off while the
     * back-to-front switch defaults to on.
     */
    public static boolean isAppOpenAdEnabled() {
        return RemoteConfigInitializer.getInstance().getBooleanForKey("ads",
                "IsAppOpenAdEnabled_v2", false);
    }

    /**
     * All three list getters return null rather than an empty array when the key is missing, so
     * callers must check for null.
     */
    public static String[] getAppOpenAdWhitelist() {
        return RemoteConfigInitializer.getInstance().getSegmentsForKeyAndPrefix("ads",
                "AppOpenAdWhitelist", null);
    }

    public static String[] getAppOpenAdUnitIds() {
        return RemoteConfigInitializer.getInstance().getSegmentsForKeyAndPrefix("ads",
                "AppOpenAdUnitIds_v2", null);
    }

    public static String[] getAppOpenAdBlacklist() {
        return RemoteConfigInitializer.getInstance().getSegmentsForKeyAndPrefix("ads",
                "AppOpenAdBlacklist", null);
    }

}
