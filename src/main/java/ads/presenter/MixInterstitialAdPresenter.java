/*
 * Extends the interstitial presenter so native and banner providers can also fill the placement.
 * registerProviderCallback and startLoad branch on provider type: interstitials go to the parent,
 * natives get a layout built from the unit's configured layout type plus an auto-refresh setting,
 * and banners are loaded directly, all reporting through the same presenter listener. The resolved
 * native layout type is cached in nativeLayoutType and reused for later native loads. isLoaded
 * asks the loaded provider itself, and destroy releases the held native providers before the base
 * cleanup.
 */
package ads.presenter;

import android.content.Context;

import app.ads.provider.AdProvider;
import app.ads.provider.BannerProvider;
import app.ads.provider.InterstitialProvider;
import app.ads.provider.NativeProvider;
import app.ads.provider.callback.AdDisplayListener;
import app.ads.provider.callback.AdLoadListener;
import app.core.base.ads.provider.data.NativeAdData;
import app.core.ThLogger;
import app.ads.AdShowPolicy;
import ad.presenter.model.AdPresenterEntity;
import ads.config.AdDataManager;
import ads.nativead.placement.AdPlacementFactory;
import ads.nativead.placement.NativeAdPlacement;
import ads.nativead.placement.SimpleAdPlacement;

public class MixInterstitialAdPresenter extends LoadAndShowAdPresenter {

    public static final ThLogger LOG = ThLogger.forTag("MixInterstitialAdPresenter");

    /**
     * Placement created by the most recent native startLoad.
     */
    public NativeAdPlacement nativeLayout;

    public NativeProvider nativeProvider;

    /**
     * Null until the first native load resolves it; it is not recomputed after that, so later
     * native providers use the first one's layout type.
     */
    public String nativeLayoutType = null;

    public MixInterstitialAdPresenter(Context context, AdPresenterEntity adPresenter,
                                      AdProvider[] adProviders) {
        super(context, adPresenter, adProviders);
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        if (adProvider instanceof InterstitialProvider) {
            super.showProvider(context, adProvider);
        } else {
            AdShowPolicy.canShowAd(getAdPresenter(), context);
        }
    }

    @Override
    public boolean isLoadAndShowProvider(AdProvider adProvider) {
        // Widening the test lets native and banner providers pass registration, the
        // ShowableAdPresenter.startLoad check and showAd.
        return super.isLoadAndShowProvider(adProvider) ||
                adProvider instanceof NativeProvider ||
                adProvider instanceof BannerProvider;
    }

    /**
     * A null layout type or provider yields Native_3; Auto picks by the native provider's aspect
     * ratio, below 1 giving Native_4 and 1 or more giving Native_3, while non-native providers get
     * Native_3; any other string is returned unchanged. Example: Auto with ratio 0.75 gives
     * Native_4, and Native_1 stays Native_1.
     */
    public String resolveLayoutType(String layoutType, AdProvider adProvider) {
        if (layoutType != null) {
            if (adProvider != null) {
                if (layoutType.equals("Auto")) {
                    if (adProvider instanceof NativeProvider) {
                        NativeProvider nativeProvider = (NativeProvider) adProvider;
                        float ratio = nativeProvider.getAdAspectRatio();
                        if (ratio < 1) {
                            LOG.trace("Media content width > heigth, use fullscreen style");
                            layoutType = "Native_4";
                        } else {
                            LOG.trace("Media content width > heigth, use card style");
                            layoutType = "Native_3";
                        }
                    } else {
                        layoutType = "Native_3";
                    }
                }
                return layoutType;
            }
        }

        return "Native_3";
    }

    /**
     * Builds the placement for the presenter's display name; when AdPlacementFactory.isNative4
     * accepts the type, the provider's ready flag is cleared.
     */
    public final NativeAdPlacement createNativeLayout(Context context, String layoutType,
                                                      NativeProvider nativeProvider) {
        if (layoutType == null) {
            layoutType = "Native_3";
        }

        // create native layout
        NativeAdPlacement layout = AdPlacementFactory.createPlacement(context,
                getAdPresenter().getDisplayName(), layoutType);

        if (AdPlacementFactory.isNative4(layoutType)) {
            nativeProvider.setReady(false);
        }

        return layout;
    }

    @Override
    public void startLoad(Context context, AdProvider adProvider) {
        // interstitial
        if (adProvider instanceof InterstitialProvider) {
            // Interstitials take the shared path in ShowableAdPresenter.startLoad, which checks
            // destruction and validity, registers the callback and loads.
            super.startLoad(context, adProvider);
            return;
        }

        // native, banner
        if (!(adProvider instanceof NativeProvider) && !(adProvider instanceof BannerProvider)) {
            LOG.trace("adsProvider is not valid: " + adProvider);
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdRejected();
            }

            return;
        }

        // native
        if (adProvider instanceof NativeProvider) {
            NativeProvider nativeProvider = (NativeProvider) adProvider;
            if (nativeLayoutType == null) {
                // Layout type comes from the ad unit config, defaulting to Native_1, which
                // resolveLayoutType passes through unchanged.
                String layoutType = adProvider.getAdUnit().getConfig().getString("NativeLayoutType",
                        "Native_1");
                nativeLayoutType = resolveLayoutType(layoutType, nativeProvider);
            }

            // create native layout
            nativeLayout = createNativeLayout(context, nativeLayoutType, nativeProvider);

            // Auto-refresh follows whether the data manager still allows requests for this
            // presenter and unit.
            boolean autoRefresh = AdDataManager.getInstance().canRequestAd(getAdPresenter(),
                    adProvider.getAdUnit());

            nativeProvider.setAutoRefresh(autoRefresh);
            // When preload is skipped, the provider gets the layout id and a placeholder binder up
            // front.
            if (nativeProvider.shouldSkipPreload()) {
                nativeProvider.setLayoutId(nativeLayout.getLayoutId());
                nativeProvider.setPlaceholder(nativeLayout.createBinder());
            }
        }

        // banner
        if (adProvider instanceof BannerProvider) {
            new SimpleAdPlacement(context, getAdPresenter().getDisplayName());
        }

        // Natives and banners start here directly; loadAdOfIndex registered their callbacks before
        // this call.
        adProvider.load(context);
    }

    @Override
    public void destroy(Context context) {
        // Both held native providers are destroyed and cleared before the base destroys the
        // provider array.
        if (this.cachedNativeProvider != null) {
            this.cachedNativeProvider.destroy(context);
            this.cachedNativeProvider = null;
        }

        if (this.nativeProvider != null) {
            this.nativeProvider.destroy(context);
            this.nativeProvider = null;
        }

        super.destroy(context);
    }

    @Override
    public boolean registerProviderCallback(AdProvider adProvider) {
        // Interstitial registration is delegated; unrecognized types return false so loadAdOfIndex
        // can skip them.
        if (adProvider instanceof InterstitialProvider) {
            return super.registerProviderCallback(adProvider);
        } else if (adProvider instanceof NativeProvider) {
            NativeProvider provider = (NativeProvider) adProvider;
            // The callback keeps the provider only to name its ad unit in the failure log.
            NativeCallback callback = new NativeCallback(adProvider);
            provider.setCallback(callback);
        } else if (adProvider instanceof BannerProvider) {
            BannerCallback callback = new BannerCallback();
            ((BannerProvider) adProvider).setCallback(callback);
        } else {
            LOG.error("Unrecognized ad provider: " + adProvider);
            return false;
        }
        return true;
    }
    /**
     * Relays native events to the presenter listener: a state change counts as a load, shown as an
     * impression and failure as a load failure.
     */
    public class NativeCallback implements AdDisplayListener {
        public final AdProvider provider;

        public NativeCallback(AdProvider adProvider) {
            this.provider = adProvider;
        }

        @Override
        public void onAdStateChanged(NativeAdData data) {
            LOG.trace("onNativeAdLoaded");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdLoaded();
            }
        }

        @Override
        public void onAdCompleted() {
            LOG.trace("onNativeAdClicked");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdClicked();
            }
        }

        @Override
        public void onAdShown() {
            LOG.trace(getAdPresenter() + " impression");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdImpression();
            }
        }

        @Override
        public void onAdFailed(String s) {
            LOG.error("onNativeAdFailedToLoad, presenter: " + getAdPresenter()
                    + ", provider: " + provider.getAdUnit());
            if (getPresenterListener() != null) {
                getPresenterListener().onAdFailedToLoad(s);
            }
        }
    }

    /**
     * Relays banner load, click, impression and failure events to the presenter listener one to
     * one.
     */
    public class BannerCallback implements AdLoadListener {
        @Override
        public void onAdLoaded() {
            LOG.trace("onBannerAdLoaded");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdLoaded();
            }
        }

        @Override
        public void onAdClicked() {
            LOG.trace("onBannerAdClicked");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdClicked();
            }
        }

        @Override
        public void onAdShown() {
            LOG.trace("onAdImpression, presenter" + getAdPresenter());
            if (getPresenterListener() != null) {
                getPresenterListener().onAdImpression();
            }
        }

        @Override
        public void onAdFailed(String s) {
            LOG.error("onBannerAdFailedToLoad, presenter: " + getAdPresenter());
            if (getPresenterListener() != null) {
                getPresenterListener().onAdFailedToLoad(s);
            }
        }
    }

    /**
     * Null from getLoadedProvider means the loaded flag is false; otherwise readiness is asked of
     * the provider by type, with interstitials using the parent's started check. loadAd's
     * already-loaded shortcut goes through this override.
     */
    @Override
    public boolean isLoaded() {
        AdProvider adProvider = getLoadedProvider();
        if (adProvider == null) {
            LOG.trace("No Loaded Provider, isLoaded: false");
            return false;
        }

        if (adProvider instanceof InterstitialProvider) {
            return super.isLoaded();
        }

        if (adProvider instanceof NativeProvider) {
            return ((NativeProvider) adProvider).isLoaded();
        }

        if (adProvider instanceof BannerProvider) {
            return ((BannerProvider) adProvider).isRequesting();
        }

        LOG.trace("Unrecognized ad provider, isLoaded: false ");
        return false;
    }

    /**
     * Released by destroy together with nativeProvider.
     */
    public NativeProvider cachedNativeProvider;
}
