/*
 * Turns a provider description into a concrete AppLovin ad provider and initializes the AppLovin
 * SDK for this vendor. The useMax flag starts from isMaxDefault and can be overridden by remote
 * vendor config in initVendor. createProvider then uses it to choose between the MAX mediation
 * providers and the classic ones. initVendor should run before createProvider, because providers
 * created earlier follow only the default. Subclasses supply the vendor name and the default.
 */
package app.ads.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import app.core.ThLogger;
import app.ads.AdProviderFactory;
import app.ads.applovin.max.ApplovinMaxBannerAdProvider;
import app.ads.applovin.max.ApplovinMaxInterstitialAdProvider;
import app.ads.applovin.max.ApplovinMaxNativeAdProvider;
import app.ads.applovin.max.ApplovinMaxRewardedVideoAdProvider;
import ads.applovin.ApplovinBannerProvider;
import ads.applovin.ApplovinInterstitialProvider;
import ads.applovin.ApplovinRewardedVideoProvider;
import ads.config.AdDataManager;
import ads.config.AdSize2;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.AdProvider;

public abstract class BaseApplovinAdProviderFactory extends AdProviderFactory {

    public static final ThLogger logger = ThLogger.forTag("BaseApplovinAdProviderFactory");

    /**
     * Seeded in the constructor; initVendor may overwrite it from vendor config, so it reflects
     * remote settings only after that call.
     */
    public boolean useMax;

    public BaseApplovinAdProviderFactory(String name) {
        // isMaxDefault is called here while the subclass is still being constructed, so
        // implementations must not read their own instance fields.
        super(name);
        this.useMax = isMaxDefault();
    }

    @Override
    public boolean initVendor(final Context context) {
        // A null config means no remote settings: useMax keeps its default and the mute setting is
        // left alone.
        final JSONObject applovinConfig = AdDataManager.getInstance().getVendorConfig(getName());
        if (applovinConfig != null) {
            // A missing useMax key falls back to isMaxDefault rather than keeping the current
            // value.
            useMax = applovinConfig.optBoolean("useMax", isMaxDefault());
        }
        if (useMax) {
            // The mediation provider is set before initializeSdk runs below; any exception goes to
            // Crashlytics and initialization still proceeds.
            try {
                AppLovinSdk.getInstance(context).setMediationProvider("max");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        AppLovinSdk.initializeSdk(context, new SdkInitCallback());

        // Mute is applied only when the key is present, so an absent key leaves the SDK's own
        // setting untouched; a value optBoolean cannot read as boolean counts as false.
        boolean muted = applovinConfig != null && applovinConfig.has("muted");
        if (muted) {
            boolean remoteMuted = applovinConfig.optBoolean("muted", false);
            logger.debug("Set mute by remote config, muted: " + remoteMuted);
            AppLovinSdk.getInstance(context).getSettings().setMuted(remoteMuted);
        }
        // Always reports success; the SDK's own init completion arrives later in SdkInitCallback.
        return true;
    }

    public abstract boolean isMaxDefault();

    @Override
    public AdProvider createProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adsize) {
        // A null ad type becomes the empty string, whose hash matches no case, so it ends at a
        // null return.
        String adType = providerInfo.getAdType() == null ? "" : providerInfo.getAdType();
        // Each case compares the type's hash and, where an equals check follows, the exact text;
        // anything unmatched leaves the switch and returns null to the caller.
        if (useMax) {
            switch (adType.hashCode()) {
                case -1968751561:
                    if (adType.equals("Native")) {
                        return new ApplovinMaxNativeAdProvider(context, providerInfo, adUnitId);
                    }
                    break;
                case 769047372:
                    if (adType.equals("Interstitial")) {
                        return new ApplovinMaxInterstitialAdProvider(context, providerInfo, adUnitId);
                    }
                    break;
                case 1577541869:
                    // matched on hash code only
                    return new ApplovinMaxRewardedVideoAdProvider(context, providerInfo, adUnitId);
                case 1982491468:
                    if (adType.equals("Banner")) {
                        return new ApplovinMaxBannerAdProvider(context, providerInfo, adUnitId, adsize);
                    }
                    break;
            }
            // invalid
            return null;
        } else {
            // The classic path has no Native case, so a Native type returns null here while the
            // MAX path would build a provider for it.
            switch (adType.hashCode()) {
                case 769047372:
                    if (adType.equals("Interstitial")) {
                        return new ApplovinInterstitialProvider(context, providerInfo, adUnitId);
                    }
                    break;
                case 1577541869:
                    if (adType.equals("RewardedVideo")) {
                        return new ApplovinRewardedVideoProvider(context, providerInfo, adUnitId);
                    }
                    break;
                case 1982491468:
                    // matched on hash code only
                    return new ApplovinBannerProvider(context, providerInfo, adUnitId, adsize);
            }
        }
        // invalid
        return null;
    }

    /**
     * Passed to initializeSdk; it only logs completion and does not itself start any loading.
     */
    public class SdkInitCallback implements AppLovinSdk.SdkInitializationListener {
        public SdkInitCallback() {
        }

        @Override
        public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
            logger.trace("AppLovin SDK is initialized, start loading ads");
        }
    }
}
