/*
 * Reads ad behaviour settings out of remote config and turns them into typed answers with
 * defaults. It uses two sources: a shared object that getConfig fetches under the "ads" prefix as
 * "Config", and per-presenter or per-vendor entries fetched by segment name. Settings that can be
 * overridden per presenter go through getConfigPair. That method wraps the placement entry in a
 * ConfigWithFallback, and for MVP ads adds the display-name entry behind it. The accessors check
 * each lookup for null and return their default, false, zero or null when an entry or key is
 * absent.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.core.ThLogger;
import ads.config.AdSize2;
import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import ads.presenter.AdFormat;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.RemoteConfigInitializer;
import app.foreground.ArrayUtils;

public class AdConfigs {
	/**
	 * Shared logger for the trace, warn and error messages written below.
	 */
	public final static ThLogger logger = ThLogger.forTag(ThLogger.decrypt("260B3D01320802022C000A390E112F0A03143A15"));

	/**
	 * Returns the MVPAdPresenter name from this presenter's own segment, or null when either the
	 * segment or the key is missing.
	 */
	public static String getMvpAdPresenter(String adPresenterStr) {
        JsonObjectReader value = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{adPresenterStr}, null);
        if(value  == null){return null;}
        return value.getString("MVPAdPresenter", null);
    }

	/**
	 * An MVPEnabled key in the presenter's own segment decides alone, even when it is false.
	 * Otherwise the shared config must enable MVP for the ad format, and the presenter must not
	 * appear in MVPDisabledAdPresenters. A presenter with no segment at all is never MVP.
	 */
	public static boolean isMvpEnabled(String adPresenterStr, AdFormat adFormat) {
	    JsonObjectReader value = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{adPresenterStr}, null);
        if(value  == null){return false;}
        if(value.has("MVPEnabled")){
            return value.getBooleanField("MVPEnabled", false);
        }
		JsonObjectReader config = getConfig();
		if(config == null){ return false; }
        // The format label is passed as a second key alongside MVPEnabled, so the shared flag is
        // read per ad format; a missing entry counts as disabled.
        boolean mvpEnabledByAdType = config.getBooleanAny(new String[]{"MVPEnabled", adFormat.getLabel()}, false);
        if(!mvpEnabledByAdType){ return false; }

        String[] mvpDisableAdPresenters = config.getStringArray("MVPDisabledAdPresenters", null);
        if(mvpDisableAdPresenters != null && ArrayUtils.contains(mvpDisableAdPresenters, adPresenterStr)){
            logger.trace("MVP is disabled for "+adPresenterStr);
            return false;
        }
        return true;
	}

    public static boolean isTrackWithoutNetwork() {
        JsonObjectReader config = getConfig();
        if(config == null){ return false; }
        return config.getBooleanField("TrackWithoutNetwork", false);
    }

    /**
     * Keyed by the ad type label the caller gives; AdShowPolicy.canShowWithoutIntervalLimit passes
     * the ad's format label.
     */
    public static boolean isIntervalLimitDisabled(String adType) {
        JsonObjectReader config = getConfig();
        if(config == null){ return false; }
        return config.getBooleanAny(new String[]{"DisableIntervalLimitOfLoad", adType}, false);
    }

    /**
     * PreloadTimeoutPeriod maps provider strings to timeouts; a provider with no entry, or no map
     * at all, gets def.
     */
    public static long getPreloadTimeout(ProviderInfo providerInfo, long def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        JsonObjectReader PreloadTimeoutPeriod = config.getObjectField("PreloadTimeoutPeriod");
        if(PreloadTimeoutPeriod == null){ return def; }
        return PreloadTimeoutPeriod.getLong(providerInfo.getProviderStr(), def);
    }

    public static boolean isPreloadEnabled(boolean def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        return config.getBooleanField("PreloadEnabled", def);
    }

    /**
     * Looked up by display name rather than by placement, unlike the getConfigPair readers.
     */
    public static boolean isVideoMute(AdPresenterEntity ad, boolean def) {
        JsonObjectReader config = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{ad.getDisplayName()}, null);
        if(config == null){ return def; }
        return config.getBooleanField("VideoMute", def);
    }

    /**
     * Passes mvpEnabled as false, so only the presenter's own segment is read and no display-name
     * fallback applies.
     */
    public static boolean useOriginalNativeAdPlacement(String adPresenterStr, boolean def){
        ConfigWithFallback configWithFallback = getConfigPair(adPresenterStr, null, false);
	    if(configWithFallback == null){ return def; }
	    return configWithFallback.getBoolean("MVPUseOriginalNativeAdPlacement", def);
    }

    /**
     * Matches when the first list entry is "ALL" in any letter case, or when the vendor name is
     * listed. A missing or empty list means no limit. With ["ALL","x"], every vendor matches.
     */
    public static boolean isGpInstallLimited(String adVendorName) {
        JsonObjectReader config = getConfig();
        if(config == null){ return false; }
        String[] TrackAdVendorList = config.getStringArray("GPInstallLimitVendorList", null);
        if(TrackAdVendorList == null || TrackAdVendorList.length <= 0){return false;}

        if(TrackAdVendorList[0].equalsIgnoreCase("ALL") || ArrayUtils.contains(TrackAdVendorList, adVendorName)){
            return true;
        }
        return false;
    }

    /**
     * def is used only when the shared config or the list is missing; an empty list gives false.
     * "ALL" counts only as the sole entry and only in exact case. So ["ALL","x"] matches "x" and
     * "ALL" but not "y", unlike isGpInstallLimited.
     */
    public static boolean isTrackAdVendor(String adVendorName, boolean def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        String[] TrackAdVendorList = config.getStringArray("TrackAdVendorList", null);
        if(TrackAdVendorList == null){ return def; }
        return (TrackAdVendorList.length == 1 && TrackAdVendorList[0].equals("ALL")) ||
                ArrayUtils.contains(TrackAdVendorList, adVendorName);
    }

    /**
     * Same matching rule as isTrackAdVendor, applied to presenter strings.
     */
    public static boolean isTrackAdPresenterRequestTime(String adPresenterStr, boolean def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        String[] TrackAdPresenterRequestTimeList = config.getStringArray("TrackAdPresenterRequestTimeList", null);
        if(TrackAdPresenterRequestTimeList == null){ return def; }
        return (TrackAdPresenterRequestTimeList.length == 1 && TrackAdPresenterRequestTimeList[0].equals("ALL")) ||
                ArrayUtils.contains(TrackAdPresenterRequestTimeList, adPresenterStr);
    }

    /**
     * Matches against the ad's placement string, using the sole exact-case "ALL" rule of
     * isTrackAdVendor.
     */
    @SuppressWarnings("JavaDoc")
    public static boolean isTrackAdPresenter(AdPresenterEntity ad, boolean def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        String[] TrackAdPresenterList = config.getStringArray("TrackAdPresenterList", null);
        if(TrackAdPresenterList == null){ return def; }
        return (TrackAdPresenterList.length == 1 && TrackAdPresenterList[0].equals("ALL")) ||
                ArrayUtils.contains(TrackAdPresenterList, ad.getPlacement());
    }

    public static boolean isTrackAdPresenterByType() {
        JsonObjectReader config = getConfig();
        if(config == null){ return false; }
        return config.getBooleanField("TrackAdPresenterByTypeEnabled", false);
    }

    /**
     * Reports whether the remote config singleton is ready; the accessors in this class do not
     * check it themselves.
     */
    public static boolean isConfigLoaded() {
        return RemoteConfigInitializer.getInstance().isReady();
    }

    /**
     * Reads Enabled from the segment named by the given string; a missing segment or key means
     * disabled.
     */
    public static boolean isAdVendorEnabled(String vendorString) {
	    JsonObjectReader value = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{vendorString}, null);
        if(value  == null){return false;}
        return value.getBooleanField("Enabled", false);
    }

    /**
     * The placement string is used as the segment name, so the placement's own Enabled flag
     * decides.
     */
    public static boolean isAdEnabled(AdPresenterEntity presenter) {
        return isAdVendorEnabled(presenter.getPlacement());
    }

    /**
     * Check if the one provider only show mode is enabled
     */
    public static boolean isOneProviderModeEnabled(AdPresenterEntity ad, boolean def) {
        // Like the other getConfigPair readers, the key comes from the placement segment. For an
        // MVP ad it falls back to the display-name segment when the placement lacks the key.
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return def; }
        return pair.getBoolean("OneProviderModeEnabled", def);
    }

    public static String[] getHighlightVendors(AdPresenterEntity ad) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return null; }
        return pair.getStringArray("HighlightVendorList", null);
    }

    /**
     * Returns 0 when the ad has no config pair or neither segment sets the key.
     */
    public static long getInterval(AdPresenterEntity ad) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return 0L; }
        return pair.getLong("Interval", 0L);
    }

    public static long getDelaySinceFreshInstall(AdPresenterEntity ad) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return 0L; }
        return pair.getLong("DelaySinceFreshInstall", 0L);
    }

    /**
     * Builds providers in Flow order: each Flow name is looked up under Providers, and names with
     * no object or an empty ProviderType are skipped. For Flow ["a","b"] where only "b" has a
     * ProviderType, one ProviderInfo for "b" results. Null means no segment or no Flow, while an
     * empty array means Providers is missing.
     */
    public static ProviderInfo[] getProviders(AdPresenterEntity ad){
        JsonObjectReader value = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{ad.getDisplayName()}, null);
        if(value == null){ return null; }

        String[] flows = value.getStringArray("Flow", null);
        if(flows == null || flows.length <= 0){
            logger.error("No Flow setting for "+ad);
            return null;
        }
        JsonObjectReader providers = value.getObjectField("Providers");
        if(providers == null){ return new ProviderInfo[0]; }
        ArrayList<ProviderInfo> list = new ArrayList<>();
        for (String flow : flows) {
            JsonObjectReader provider = providers.getObjectField(flow);
            logger.trace("Provider "+flow+": "+provider);
            if(provider == null){ continue; }
            String providerType = provider.getString("ProviderType", null);
            if(TextUtils.isEmpty(providerType)){ continue; }
            list.add(new ProviderInfo(providerType, flow, provider));
        }
        return list.toArray(new ProviderInfo[0]);
    }

    /**
     * Returns the provider's object inside the display-name segment's Providers map, keyed by the
     * provider's label; null if any level is missing.
     */
    @SuppressWarnings("JavaDoc")
    public static JsonObjectReader getProviderConfig(AdPresenterEntity ad, ProviderInfo providerInfo){
        JsonObjectReader value = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{ad.getDisplayName()}, null);
        if(value == null){ return null; }
        JsonObjectReader providers = value.getObjectField("Providers");
        if(providers == null){ return null; }
        return providers.getObjectField(providerInfo.getLabel());
    }

    /**
     * VendorInitData is a shared object under the "ads" prefix, keyed by vendor type; the raw
     * JSONObject for that vendor is returned, or null.
     */
    public static JSONObject getVendorInitData(String vendorType) {
        JsonObjectReader vendorInitData = RemoteConfigInitializer.getInstance().getValueWithPrefix("ads", "VendorInitData", null);
        if(vendorInitData != null){
            vendorInitData = vendorInitData.getObjectField(vendorType);
            if(vendorInitData != null){
                return vendorInitData.getJsonObject();
            }
        }
        return null;
    }

    /**
     * Returns the whole VendorInitData object, with every vendor's entry in it.
     */
    public static JSONObject getAllVendorInitData() {
        JsonObjectReader vendorInitData = RemoteConfigInitializer.getInstance().getValueWithPrefix("ads", "VendorInitData", null);
        if(vendorInitData == null){ return null; }
        return vendorInitData.getJsonObject();
    }

    public static String getAdUnitId(AdPresenterEntity ad, ProviderInfo providerInfo) {
	    JsonObjectReader config = getProviderConfig(ad, providerInfo);
	    if(config == null){ return null; }
	    return config.getString("AdUnitId", null);
    }

    /**
     * AdSize is a "width,height" string; "320, 50" gives 320 by 50 after trimming, and parts past
     * the second are ignored. A single number is logged and gives null. A non-numeric part throws
     * inside the try and also gives null.
     */
    public static AdSize2 getAdSize(AdPresenterEntity ad, ProviderInfo providerInfo) {
        JsonObjectReader config = getProviderConfig(ad, providerInfo);
        if(config == null){ return null; }
        String adSizeStr = config.getString("AdSize", null);
        if(TextUtils.isEmpty(adSizeStr)){
            return null;
        }
        String[] split = adSizeStr.split(",");
        if(split.length < 2){
            logger.warn("AdSize string is invalid:"+adSizeStr);
            return null;
        }
        try {
            return new AdSize2(Integer.valueOf(split[0].trim()), Integer.valueOf(split[1].trim()));
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Reads the list of (other ad name, milliseconds) pairs that
     * AdShowPolicy.shouldShowByIntervalOfTwoAds checks against.
     */
    public static List<Pair<String, Long>> getIntervalBetweenOtherAds(AdPresenterEntity ad) {
	    ConfigWithFallback pair = getConfigPair(ad);
	    if(pair == null){ return null; }

	    return pair.getPairList("IntervalBetweenOtherAds", null);
    }

    public static long getAdVendorRequestTimeout(String providerStr, long def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        JsonObjectReader AdVendorRequestTimeoutPeriod = config.getObjectField("AdVendorRequestTimeoutPeriod");
        if(AdVendorRequestTimeoutPeriod == null){ return def; }
        return AdVendorRequestTimeoutPeriod.getLong(providerStr, def);
    }

    /**
     * The placement segment is required: with no primary, the result is null even if a
     * display-name segment exists. The display-name segment is fetched only for MVP ads and may
     * itself be null, which ConfigWithFallback treats as no fallback.
     */
    public static ConfigWithFallback getConfigPair(String adPresenterStr, String adPresenterDisplayName, boolean mvpEnabled){
        JsonObjectReader primary = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{adPresenterStr}, null);
        if(primary == null){ return null; }
        JsonObjectReader fallback = null;
        if(mvpEnabled){
            fallback = RemoteConfigInitializer.getInstance().getValueWithSegments("ads", new String[]{adPresenterDisplayName}, null);
        }
        return new ConfigWithFallback(primary, fallback);
    }

	/**
	 * Convenience form that takes the placement, display name and MVP flag from the entity.
	 */
	public static ConfigWithFallback getConfigPair(AdPresenterEntity ad) {
        return getConfigPair(ad.getPlacement(), ad.getDisplayName(), ad.isMvp());
    }

    /**
     * Keyed by a combined vendor and unit id string; the value is read as an int and widened to
     * long.
     */
    public static long getMaxShowTimesPerDay(String adVendorAndUnitId, int def) {
        JsonObjectReader config = getConfig();
        if(config == null){ return def; }
        JsonObjectReader AdVendorMaxShowTimesPerDay = config.getObjectField("AdVendorMaxShowTimesPerDay");
        if(AdVendorMaxShowTimesPerDay == null){ return def; }
        return AdVendorMaxShowTimesPerDay.getIntField(adVendorAndUnitId, def);
    }

	/**
	 * Shared config object behind every global setting here; null when remote config has no such
	 * entry.
	 */
	public static JsonObjectReader getConfig(){
        return RemoteConfigInitializer.getInstance().getValueWithPrefix("ads", "Config", null);
    }

    /**
     * def applies only when the ad has no config pair; a missing or empty list gives false.
     * Otherwise a leading "ALL" in any case, or a listed vendor type, gives true.
     */
    public static boolean isOnlyButtonClickable(AdPresenterEntity ad, String vendorType, boolean def) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return def; }
        String[] OnlyButtonClickableVendorList = pair.getStringArray("OnlyButtonClickableVendorList", null);
        if(OnlyButtonClickableVendorList == null || OnlyButtonClickableVendorList.length <= 0){ return false; }
        return (OnlyButtonClickableVendorList[0].equalsIgnoreCase("ALL") || ArrayUtils.contains(OnlyButtonClickableVendorList, vendorType));
    }


    public static boolean isFlashEffect(AdPresenterEntity ad) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return false; }
        return pair.getBoolean("FlashEffect", false);
    }

    public static boolean isUseInsideAdFlag(AdPresenterEntity ad) {
		ConfigWithFallback pair = getConfigPair(ad);
		if(pair == null){ return false; }
		return pair.getBoolean("UseInsideAdFlag", false);
	}

    public static boolean shouldShowCloseView(AdPresenterEntity ad) {
		ConfigWithFallback pair = getConfigPair(ad);
		if(pair == null){ return false; }
		return pair.getBoolean("ShowCloseView", false);
	}

    /**
     * GlobalInterstitialInterval
     */
    public static long getGlobalInterstitialInterval(long def) {
        // AdShowPolicy calls this with 0, and a value of 0 or below turns the global interstitial
        // limit off.
        JsonObjectReader value = getConfig();
        if(value  == null){return def;}
        return value.getLong("GlobalInterstitialInterval", def);
    }

    /**
     * Returns the raw DisabledVendorList, or null when it is unset; callers get no empty-array
     * default.
     */
    public static String[] getDisabledVendors() {
        JsonObjectReader value = getConfig();
        if(value  == null){return null;}
	    return value.getStringArray("DisabledVendorList", null);
    }

    public static String getNativePlacementType(AdPresenterEntity ad) {
	    ConfigWithFallback pair = getConfigPair(ad);
	    if(pair == null){ return null; }
	    return pair.getString("NativeAdPlacementType", null);
	}

    // return nullable string
    public static String getHighlightBorderColor(AdPresenterEntity ad){
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return null; }
        // 夜间模式适配
        String highlightBorderColor = null;
        // The night key is tried only when the app-wide default mode is set to MODE_NIGHT_YES;
        // follow-system or unset modes go straight to the day key.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            highlightBorderColor = pair.getString("HighlightBorderColorNight", null);
        }
        // An empty or missing night value falls through to HighlightBorderColor, which may itself
        // be null.
        if(TextUtils.isEmpty(highlightBorderColor)){
            highlightBorderColor = pair.getString("HighlightBorderColor", null);
        }
        return highlightBorderColor;
    }

    // return nullable string
    public static String getHighlightBackgroundColor(AdPresenterEntity ad){
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return null; }
        // 夜间模式适配
        String highlightBgColor = null;
        // Same night-then-day order as getHighlightBorderColor.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            highlightBgColor = pair.getString("HighlightBackgroundColorNight", null);
        }
        if(TextUtils.isEmpty(highlightBgColor)){
            highlightBgColor = pair.getString("HighlightBackgroundColor", null);
        }
        return highlightBgColor;
    }

    /**
     * Read as an int and widened to float; def is likewise an int.
     */
    public static float getHighlightBorderWidth(AdPresenterEntity ad, int def) {
        ConfigWithFallback pair = getConfigPair(ad);
        if(pair == null){ return def; }
        return pair.getInt("HighlightBorderWidth", def);
    }

    /**
     * 是否开启广告资源预加载
     */
    public static boolean isAdResourcePreloadEnabled(boolean def){
        // This reads AdResourcePreloadEnabled, not the PreloadEnabled key of isPreloadEnabled; def
        // covers both a missing shared config and a missing key.
        JsonObjectReader value = getConfig();
        if(value  == null){return def;}
        return value.getBooleanField("AdResourcePreloadEnabled", def);
    }
}
