/*
 * Creates Audience Network ad providers for one ad slot and starts the SDK. When AdConfigStore
 * reports test ads, createProvider prefixes the real ad unit id with a randomly chosen test
 * placement for the ad type. It then picks a provider class by the exact ad type string.
 * getTestAdUnitId supplies that placement from a fixed list per type. initVendor initialises the
 * SDK with the given context.
 */
package app.ads.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import java.util.Random;

import ad.presenter.model.ProviderInfo;
import ads.config.AdConfigStore;
import ads.config.AdSize2;
import app.ads.facebook.provider.FacebookBannerAdProvider;
import app.ads.facebook.provider.FacebookInterstitialAdProvider;
import app.ads.facebook.provider.FacebookNativeAdProvider;
import app.ads.facebook.provider.FacebookRewardedVideoAdProvider;
import app.ads.provider.AdProvider;
import app.ads.AdProviderFactory;
import app.core.ThLogger;

public class FacebookAdProviderFactory extends AdProviderFactory {
    public static final ThLogger LOG = ThLogger.forTag("FacebookAdProviderFactory");

    public FacebookAdProviderFactory() {
        super("Facebook");
    }

    @Override
    public AdProvider createProvider(Context context, ProviderInfo providerEntity, String adUnitId, AdSize2 bannerAdSize) {
        // Debug Mode时，强制使用测试ID.
        if (AdConfigStore.isTestAd(context)) {
            // A null or unrecognised ad type gives a null test id, and the real id is then left
            // unchanged.
            String testAdUnitId = getTestAdUnitId(providerEntity.getAdType());
            if (!TextUtils.isEmpty(testAdUnitId)) {
                // The test id and the real id are joined with '#'. For example, test IMG_16_9_LINK
                // and unit 123 give IMG_16_9_LINK#123, and the provider receives that combined
                // string.
                adUnitId = testAdUnitId + "#" + adUnitId;
                LOG.trace("Use test adUnitId:" + adUnitId + ", adProviderEntity:" + providerEntity);
            }
        }

        // providerEntity must be non-null here, since getAdType is called on it on every path.
        String displayType = providerEntity.getAdType();
        // Matching is exact and case-sensitive. Any other type, or none, yields null, so callers
        // must handle a missing provider.
        switch (displayType == null ? "" : displayType) {
            case "Native":
                return new FacebookNativeAdProvider(context, providerEntity, adUnitId);
            case "Banner":
                // Only the banner provider takes bannerAdSize; the other three types ignore it.
                return new FacebookBannerAdProvider(context, providerEntity, adUnitId, bannerAdSize);
            case "Interstitial":
                return new FacebookInterstitialAdProvider(context, providerEntity, adUnitId);
            case "RewardedVideo":
                return new FacebookRewardedVideoAdProvider(context, providerEntity, adUnitId);
            default:
                return null;
        }
    }

    @Override
    public boolean initVendor(Context context) {
        // Returns true whatever initialize does; the result does not depend on the SDK call.
        AudienceNetworkAds.initialize(context);
        return true;
    }

    /**
     * Builds a new Random on each call, so repeated calls for the same type can return different
     * placements. Each nextInt bound (10, 2, 11, 7) equals its array's length, which keeps every
     * index in range.
     */
    public final String getTestAdUnitId(String adType) {
        switch (adType == null ? "" : adType) {
            case "Native":
                String[] nativeUnitIds = {"VID_HD_16_9_46S_APP_INSTALL", "VID_HD_16_9_46S_LINK", "VID_HD_16_9_15S_APP_INSTALL",
                        "VID_HD_16_9_15S_LINK", "VID_HD_9_16_39S_APP_INSTALL", "VID_HD_9_16_39S_LINK", "IMG_16_9_APP_INSTALL",
                        "IMG_16_9_LINK", "CAROUSEL_IMG_SQUARE_APP_INSTALL", "CAROUSEL_IMG_SQUARE_LINK"};
                return nativeUnitIds[new Random().nextInt(10)];
            case "Banner":
                String[] testAdUnitids = {"IMG_16_9_APP_INSTALL", "IMG_16_9_LINK"};
                return testAdUnitids[new Random().nextInt(2)];
            case "Interstitial":
                String[] unitIds = {"VID_HD_16_9_46S_APP_INSTALL", "VID_HD_16_9_46S_LINK", "VID_HD_16_9_15S_APP_INSTALL",
                        "VID_HD_16_9_15S_LINK", "VID_HD_9_16_39S_APP_INSTALL", "VID_HD_9_16_39S_LINK",
                        "IMG_16_9_APP_INSTALL",
                        "IMG_16_9_LINK", "CAROUSEL_IMG_SQUARE_APP_INSTALL", "CAROUSEL_IMG_SQUARE_LINK", "PLAYABLE"};
                return unitIds[new Random().nextInt(11)];
            case "RewardedVideo":
                String[] unitsIds = {"VID_HD_16_9_46S_APP_INSTALL", "VID_HD_16_9_46S_LINK", "VID_HD_16_9_15S_APP_INSTALL",
                        "VID_HD_16_9_15S_LINK", "VID_HD_9_16_39S_APP_INSTALL", "VID_HD_9_16_39S_LINK", "PLAYABLE"};
                return unitsIds[new Random().nextInt(7)];
        }
        // Any other type, including null mapped to the empty string, falls through to null.
        return null;
    }
}
