/*
 * Builds Admob-backed ad providers once the Mobile Ads SDK is ready. initVendor checks that an
 * Admob vendor config exists, reads the app id from manifest metadata and starts
 * MobileAds.initialize. The SDK's completion callback sets adSdkInitialized. isInitialized needs
 * both that flag and the base class check, so createProvider returns null for any request made
 * before the callback. createProvider turns the provider's ad type string into a small index,
 * swaps in fixed test ad unit ids when AdConfigStore reports test ads, and hands off to one of
 * four provider classes.
 */
package ads.admob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Random;

import app.core.ThLogger;
import app.ads.AdProviderFactory;
import ads.admob.provider.AdmobBannerAdProvider;
import ads.admob.provider.AdmobInterstitialAdProvider;
import ads.admob.provider.AdmobNativeAdProvider;
import ads.admob.provider.AdmobRewardedVideoAdProvider;
import ads.config.AdConfigStore;
import ads.config.AdDataManager;
import ads.config.AdSize2;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.AdProvider;

public class AdmobAdProviderFactory extends AdProviderFactory {
    public static final ThLogger logger = ThLogger.forTag("AdmobAdProviderFactory");
    /**
     * Set only by onInitializationComplete and never cleared; isInitialized reads it.
     */
    public boolean adSdkInitialized = false;

    public AdmobAdProviderFactory() {
        super("Admob");
    }

    /**
     * Returns null when the SDK is not ready, when the ad type is null or unrecognised, or when
     * the chosen helper rejects its input. Example: type "Banner" gives index 3; on a test device
     * with no size, the banner is built at 320 by 50 before createBannerAdProvider converts it.
     */
    @Override
    public AdProvider createProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adSize) {
        if (!isInitialized()) {
            logger.error("Not inited. Cancel create ad provider. adProviderEntity: " + providerInfo.toString());
            return null;
        } else {
            String adType = providerInfo.getAdType();
            // Stays -1 for a null or unknown type, which falls to the default branch and returns
            // null.
            byte adTypeIndex = -1;

            // A null type is matched as the empty string, because a string switch on null would
            // throw NullPointerException.
            switch (adType == null ? "" : adType) {
                case "RewardedVideo":
                    adTypeIndex = 2;
                    break;
                case "Interstitial":
                    adTypeIndex = 1;
                    break;
                case "Banner":
                    adTypeIndex = 3;
                    break;
                case "Native":
                    adTypeIndex = 0;
            }

            // On test devices the sample ad unit ids replace the configured ones
            switch (adTypeIndex) {
                case 0:
                    if (AdConfigStore.isTestAd(context)) {
                        // Each call picks one of two test ids at random, so repeated native
                        // requests may alternate between them.
                        if ((new Random()).nextBoolean()) {
                            adUnitId = "ca-app-pub-3940256099942544/2247696110";
                        } else {
                            adUnitId = "ca-app-pub-3940256099942544/1044960115";
                        }

                        logger.trace("User test ad unit id: " + adUnitId);
                    }

                    return this.createNativeAdProvider(context, providerInfo, adUnitId);
                case 1:
                    if (AdConfigStore.isTestAd(context)) {
                        if ((new Random()).nextBoolean()) {
                            adUnitId = "ca-app-pub-3940256099942544/1033173712";
                        } else {
                            adUnitId = "ca-app-pub-3940256099942544/8691691433";
                        }

                        logger.trace("User test ad unit id: " + adUnitId);
                    }

                    // Unlike the native and banner paths, the id is passed on without an emptiness
                    // check.
                    return new AdmobInterstitialAdProvider(context, providerInfo, adUnitId);
                case 2:
                    if (AdConfigStore.isTestAd(context)) {
                        adUnitId = "ca-app-pub-3940256099942544/5224354917";
                        logger.trace("User test ad unit id: ca-app-pub-3940256099942544/5224354917");
                    }

                    return new AdmobRewardedVideoAdProvider(context, providerInfo, adUnitId);
                case 3:
                    if (AdConfigStore.isTestAd(context)) {
                        adUnitId = "ca-app-pub-3940256099942544/6300978111";
                        // The test banner size only fills in a missing size; a size the caller
                        // gave is kept.
                        if (adSize == null) {
                            adSize = new AdSize2(320, 50);
                        }

                        logger.trace("User test ad unit id: ca-app-pub-3940256099942544/6300978111");
                    }

                    return this.createBannerAdProvider(context, providerInfo, adUnitId, adSize);
                default:
                    return null;
            }
        }
    }

    /**
     * Returns true once initialization has been started, not when it finishes; readiness is
     * signalled later through onInitializationComplete. Returns false without touching the SDK if
     * the Admob vendor config is missing or the manifest has no app id. The vendor config is only
     * checked for presence, and the app id always comes from the manifest.
     */
    @Override
    public boolean initVendor(Context context) {
        if (AdDataManager.getInstance().getVendorConfig("Admob") == null) {
            logger.error("Failed to get adVendorInitData. It's null");
            return false;
        } else {
            String appId = this.getAppIdFromManifest(context);
            if (TextUtils.isEmpty(appId)) {
                logger.error("No app id found in AdVendorInitData and Metadata in AndroidManifest. Vendor Name: Admob");
                return false;
            } else {
                logger.trace("Get appId from manifest. AppID: " + appId);
                // The listener forwards to this factory's own onInitializationComplete, which
                // flips adSdkInitialized.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public final void onInitializationComplete(InitializationStatus initializationStatus) {
                        AdmobAdProviderFactory.this.onInitializationComplete(initializationStatus);
                    }
                });
                // Sets the SDK's app volume to 0.01 on its 0 to 1 scale, so ad audio plays very
                // quietly.
                float pct = 0.01F;
                MobileAds.setAppVolume(pct);
                return true;
            }
        }
    }

    /**
     * Marks the SDK ready whatever status is reported; the per-adapter states in
     * initializationStatus are not examined.
     */
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        logger.trace("Admob inited callback");
        this.adSdkInitialized = true;
    }

    public final String getAppIdFromManifest(Context context) {
        try {
            // Without GET_META_DATA, metaData would be null. Any failure here is logged and yields
            // null, including a missing metadata bundle.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            return bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /**
     * Both conditions must hold, so createProvider stays blocked until the SDK callback has run,
     * even if the base factory already reports itself ready.
     */
    @Override
    public boolean isInitialized() {
        return super.isInitialized() && this.adSdkInitialized;
    }

    /**
     * Rejects a null or empty ad unit id with a log line and returns null.
     */
    public final AdProvider createNativeAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId)) {
            return new AdmobNativeAdProvider(context, providerInfo, adUnitId);
        } else {
            logger.error("adUnitId is empty");
            return null;
        }
    }

    /**
     * Needs a non-empty ad unit id and a non-null size. The app's AdSize2 is converted to the
     * SDK's AdSize with the same width and height, for example 320 by 50.
     */
    public final AdProvider createBannerAdProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adSize) {
        if (TextUtils.isEmpty(adUnitId)) {
            logger.error("adUnitId is empty");
            return null;
        } else if (adSize != null) {
            return new AdmobBannerAdProvider(context, providerInfo, adUnitId, new AdSize(adSize.getWidth(), adSize.getHeight()));
        } else {
            logger.error("adSize is null");
            return null;
        }
    }
}
