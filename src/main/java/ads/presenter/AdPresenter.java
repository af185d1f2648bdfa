/*
 * Runs one ad slot from load to display, for native and banner providers. startLoad sets up a
 * native or banner provider (auto refresh, callbacks, width taken from adWidth or adContainer) and
 * then starts the load. The listeners from registerProviderCallback pass provider events on to the
 * presenter listener. showAd runs its checks, builds a view through createAdView with
 * nativeRenderer or bannerRenderer, shows it, and records show times and counts. changeAdPresenter
 * replaces both placements and destroy releases them, so inner classes read those fields each time
 * they run.
 */
package ads.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import ad.presenter.model.AdFlags;
import ad.presenter.model.AdPresenterEntity;
import app.ads.presenter.listener.AdViewCallback;
import app.ads.AdManager;
import app.ads.AdShowPolicy;
import app.core.ThLogger;
import ads.config.AdDataManager;
import ads.nativead.placement.NativeAdPlacement;
import ads.nativead.placement.SimpleAdPlacement;
import app.ads.provider.callback.AdDisplayListener;
import app.ads.provider.callback.AdLoadListener;
import app.ads.provider.AdCallback;
import app.ads.provider.AdProvider;
import app.ads.provider.BannerProvider;
import app.ads.provider.NativeProvider;
import app.core.base.ads.provider.data.NativeAdData;

public class AdPresenter extends BaseAdPresenter<AdViewCallback> {

    /**
     * The logger tag is produced at class load by passing the encoded string to ThLogger.decrypt.
     */
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("290E1B0D290237090B2D05310913152E0B342D020502011B012D"));

    /**
     * This placement inflates, fills and binds native ad views, and changeAdPresenter can replace
     * it, so code that runs later reads the current field rather than a saved copy.
     */
    public NativeAdPlacement nativeRenderer;
    public SimpleAdPlacement bannerRenderer;

    /**
     * This width goes to providers at load time; when it is zero or negative, startLoad uses
     * adContainer's inner width instead.
     */
    public int adWidth;

    /**
     * startLoad measures this container, and ContainerClickListener shows preloaded banners into
     * it; it may be null, and then both steps are skipped.
     */
    public ViewGroup adContainer;

    public AdPresenter(Context context, AdPresenterEntity presenter, AdProvider[] providers, NativeAdPlacement nativeRenderer, SimpleAdPlacement bannerRenderer) {
        super(context, presenter, providers);
        this.nativeRenderer = nativeRenderer;
        this.bannerRenderer = bannerRenderer;
    }

    /**
     * Returns null when no provider is loaded, when native data is missing, or when the provider
     * is neither native nor banner; showAd treats null as a cancelled show.
     */
    public View createAdView(Context context, ViewGroup container) {
        AdProvider adProvider = getLoadedProvider();

        if (adProvider == null) {
            log.error("No ad provider is loaded, return null as AdView");
            return null;
        }

        if (adProvider instanceof NativeProvider) {
            NativeProvider provider = (NativeProvider) adProvider;
            AdPresenterEntity adPresenter = getAdPresenter();
            // For mvp presenters the provider gets its bind call before the placement receives the
            // ad unit.
            if (adPresenter.isMvp()) {
                provider.onBindAdView(context, adPresenter);
            }

            nativeRenderer.setAdData(provider.getAdUnit());

            // Providers that skip preload build their own view with no view holder, so neither
            // native data nor layout inflation is needed.
            if (provider.shouldSkipPreload()) {
                return provider.createView(context, null);
            }

            NativeAdData nativeAdData = provider.getAdData();
            if (nativeAdData == null) {
                log.error("Native ad data is null, return null as AdView");
                return null;
            }

            // Order matters: the layout is inflated into the container before the content is
            // filled, and the holder made from that layout reaches the provider before bindView
            // runs on the result.
            nativeRenderer.inflateLayout(context, container);
            nativeRenderer.fillAdContent(context, nativeAdData);
            View view = provider.createView(context, nativeRenderer.createViewHolder());
            nativeRenderer.bindView(view);
            return view;
        } else if (adProvider instanceof BannerProvider) {
            BannerProvider provider = (BannerProvider) adProvider;
            View view = provider.createAdView(context);
            bannerRenderer.bindView(view);
            return view;
        } else {
            log.error("Unsupported ad provider, return null as AdView. Ad Provider: " + adProvider);
            return null;
        }
    }

    /**
     * Only native providers get hide notices here; with a banner or with no loaded provider this
     * does nothing.
     */
    public void pauseAd(Context context) {
        AdProvider loadedProvider = getLoadedProvider();
        if (loadedProvider instanceof NativeProvider) {
            ((NativeProvider) loadedProvider).onAdHide(context);
        }
    }

    public void resumeAd(Context context) {
        AdProvider loadedProvider = getLoadedProvider();
        if (loadedProvider instanceof NativeProvider) {
            ((NativeProvider) loadedProvider).onAdShow(context);
        }
    }

    /**
     * Not loaded, or loaded with no provider, both count as timed out; otherwise the answer comes
     * from the provider's own isTimeout.
     */
    public boolean isDataTimeout() {
        if (!isLoaded()) {
            log.trace("Not loaded. Data is timeout.");
            return true;
        }

        AdProvider loadedProvider = getLoadedProvider();
        if (loadedProvider != null) {
            return loadedProvider.isTimeout();
        } else {
            log.error("No ad provider is loaded. Data is timeout.");
            return true;
        }
    }

    /**
     * The returned flags keep their defaults unless every check passes (not destroyed, allowed by
     * AdShowPolicy, provider loaded, view built); only then is enabled set true.
     */
    public final AdFlags showAd(Context context, ViewGroup container) {
        log.trace("showAd, Presenter: " + getAdPresenter());
        AdFlags flags = new AdFlags();
        if (isDestroyed()) {
            log.warn("Presenter is destroyed, cancel show Ad");
            return flags;
        }

        if (!AdShowPolicy.canShowAd(getAdPresenter(), context)) {
            log.warn("Shouldn't show, cancel show Ad");
            return flags;
        }

        AdProvider loadedAdProvider = getLoadedProvider();
        if (loadedAdProvider == null) {
            log.error("No ad provider is loaded, cancel show ad");
            return flags;
        }

        log.trace("showAd for " + getAdPresenter() + ", loadedAdProvider: " + loadedAdProvider.getAdUnit());
        View adView = createAdView(context, container);
        if (adView == null) {
            log.error("adView is null, cancel show ad");
            return flags;
        }
        // A native ad is shown at once, and its decoration and close handler are put off to the
        // provider's runOnUi; a banner gets its ad unit, is shown, notified and decorated within
        // this call.
        if (loadedAdProvider instanceof NativeProvider) {
            nativeRenderer.showAd(context, adView, container);
            NativeProvider connector = (NativeProvider) loadedAdProvider;
            connector.runOnUi(context, new ShowAdRunnable(context, adView, container));
        } else {
            // The cast holds because createAdView returns non-null only for native or banner
            // providers.
            BannerProvider banner = (BannerProvider) loadedAdProvider;
            bannerRenderer.setAdData(banner.getAdUnit());
            bannerRenderer.showAd(context, adView, container);
            banner.isValidAd();
            banner.notifyShown();

            bannerRenderer.decorateView(context, adView);
        }
        // One timestamp is saved twice, once per ad unit and once per presenter, so both records
        // hold the same show time.
        long now = System.currentTimeMillis();
        AdDataManager.getInstance().saveLastShowTime(getAdPresenter(), loadedAdProvider.getAdUnit(), now);
        AdDataManager.getInstance().saveLastShowTime(getAdPresenter(), now);

        AdPresenterListener listener = getPresenterListener();
        if (listener != null) {
            listener.onAdShown();
        }

        // The show counter is incremented under the ad unit's provider name.
        AdDataManager.getInstance().incrementShowTimes(loadedAdProvider.getAdUnit().getProviderName());
        flags.enabled = true;
        return flags;
    }

    /**
     * Both entry points pass straight to showAd; the Activity version only narrows the argument
     * type.
     */
    public AdFlags showAdForActivity(Activity activity, ViewGroup container) {
        return showAd(activity, container);
    }

    public AdFlags showAdForContext(Context context, ViewGroup container) {
        return showAd(context, container);
    }

    /**
     * Providers that are neither banner nor native get onAdRejected and are never loaded.
     */
    @Override
    public final void startLoad(Context context, AdProvider adsProvider) {
        if (!(adsProvider instanceof BannerProvider) && !(adsProvider instanceof NativeProvider)) {
            log.trace("adsProvider is not valid: " + adsProvider);
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdRejected();
            }
            return;
        }

        if (adsProvider instanceof NativeProvider) {
            NativeProvider connector = (NativeProvider) adsProvider;
            // Auto refresh is on only while the data manager still allows requests for this
            // presenter and ad unit.
            connector.setAutoRefresh(AdDataManager.getInstance().canRequestAd(getAdPresenter(), adsProvider.getAdUnit()));
            connector.setAdCallback(new EmptyAdCallback());
            // Providers that skip preload need the layout id and a placeholder binder now, because
            // createAdView will not inflate a layout for them.
            if (connector.shouldSkipPreload()) {
                connector.setLayoutId(nativeRenderer.getLayoutId());
                connector.setPlaceholder(nativeRenderer.createBinder());
            }

            if (adWidth > 0) {
                connector.setAdWidth(adWidth);
            } else {
                // Fall back to the container's width without its horizontal padding
                if (this.adContainer != null && this.adContainer.getWidth() > 0) {
                    // Example: a 1080-wide container with 24 start and 24 end padding gives 1032;
                    // a result of zero or less leaves the provider's width unset.
                    int width = this.adContainer.getWidth() - this.adContainer.getPaddingStart() - this.adContainer.getPaddingEnd();
                    if (width > 0) {
                        connector.setAdWidth(width);
                    }
                }
            }
        }

        if (adsProvider instanceof BannerProvider) {
            BannerProvider connector = (BannerProvider) adsProvider;
            // With preload on, the banner hands over its loaded view through
            // ContainerClickListener, which shows it in adContainer.
            if (connector.isPreloadEnabled()) {
                connector.setBannerCallback(new ContainerClickListener(context));
            }
            log.trace("AdContainer Width: " + (this.adContainer != null ? this.adContainer.getWidth() : "null"));
            if (adWidth > 0) {
                // Banners get the width through setState, with the same fallback to the container
                // as the native path.
                connector.setState(adWidth);
            } else {
                if (this.adContainer != null && this.adContainer.getWidth() > 0) {
                    int width = this.adContainer.getWidth() - this.adContainer.getPaddingStart() - this.adContainer.getPaddingEnd();
                    if (width > 0) {
                        connector.setState(width);
                    }
                }
            }
        }

        // Called last, so the provider's width and callbacks are set before the request begins.
        adsProvider.load(context);
    }

    /**
     * Both placements are null-checked and released before the base destroy runs.
     */
    @Override
    public void destroy(Context context) {
        log.trace("destroy");
        if (nativeRenderer != null) {
            nativeRenderer.release();
        }
        if (bannerRenderer != null) {
            bannerRenderer.release();
        }
        super.destroy(context);
    }

    /**
     * Returns false for unknown providers; a native provider gets a listener that keeps the
     * provider for its failure log, a banner gets one without it.
     */
    @Override
    public boolean registerProviderCallback(AdProvider adProvider) {
        if (adProvider instanceof NativeProvider) {
            NativeProvider provider = (NativeProvider) adProvider;
            NativeListener listener = new NativeListener(adProvider);
            provider.setCallback(listener);
            return true;
        } else if (adProvider instanceof BannerProvider) {
            BannerProvider provider = (BannerProvider) adProvider;
            BannerListener listener = new BannerListener();
            provider.setCallback(listener);
            return true;
        }
        log.error("Unrecognized ad provider: " + adProvider);
        return false;
    }

    /**
     * After the base switches presenter, both placements are replaced from AdManager's pair (first
     * native, second banner); a native provider that skips preload gets a new layout, placeholder
     * and onViewCreated, and auto refresh is checked again for the new presenter.
     */
    @Override
    public void changeAdPresenter(Context context, AdPresenterEntity newPresenter) {
        super.changeAdPresenter(context, newPresenter);
        Pair pair = AdManager.getInstance().getAdInfo(context, newPresenter);
        nativeRenderer = (NativeAdPlacement) pair.first;
        bannerRenderer = (SimpleAdPlacement) pair.second;

        AdProvider adProvider = getCurrentProvider();
        if (adProvider instanceof NativeProvider) {
            NativeProvider provider = (NativeProvider) adProvider;
            if (provider.shouldSkipPreload()) {
                provider.setLayoutId(nativeRenderer.getLayoutId());
                provider.setPlaceholder(nativeRenderer.createBinder());
                provider.onViewCreated();
            }
            provider.setAutoRefresh(AdDataManager.getInstance().canRequestAd(getAdPresenter(), adProvider.getAdUnit()));
        }
    }

    ////////////////////////////////////////////////////////////////////////

    public class EmptyAdCallback implements AdCallback {
    }

    ////////////////////////////////////////////////////////////////////////

    public class ShowAdRunnable implements Runnable {

        public final Context context;
        public final View adView;
        public final ViewGroup container;

        public ShowAdRunnable(Context context, View adView, ViewGroup container) {
            this.context = context;
            this.adView = adView;
            this.container = container;
        }

        /**
         * Runs through the native provider's runOnUi after the view is shown, then decorates it
         * and sets a close handler on the container.
         */
        @Override
        public void run() {
            nativeRenderer.decorateView(context, adView);
            nativeRenderer.setClickListener(container, new CloseClickListener());
        }

        public class CloseClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                container.removeAllViews();

                // A close click empties the container first, then reports onAdClosed to the
                // presenter callback.
                getPresenterCallback().onAdClosed();
            }
        }

    }

    ////////////////////////////////////////////////////////////////////////

    public class NativeListener implements AdDisplayListener {

        /**
         * Used only in the failure log message.
         */
        public final AdProvider provider;

        public NativeListener(AdProvider provider) {
            this.provider = provider;
        }

        /**
         * A native completion event reaches the presenter listener as a click.
         */
        @Override
        public void onAdCompleted() {
            log.trace("onNativeAdClicked");
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        /**
         * The provider's shown event becomes onAdImpression; showAd reports onAdShown on its own.
         */
        @Override
        public void onAdShown() {
            log.trace("onAdImpression, presenter: " + getAdPresenter());
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        @Override
        public void onAdFailed(String error) {
            log.error("onNativeAdFailedToLoad, presenter: " + getAdPresenter() + ", provider: " + provider.getAdUnit());
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        }

        /**
         * Any state change is reported as a load; the NativeAdData is not passed on.
         */
        @Override
        public void onAdStateChanged(NativeAdData data) {
            log.trace("onNativeAdLoaded");
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////

    public class BannerListener implements AdLoadListener {

        /**
         * Each banner event maps to one presenter listener call, and the call is skipped while no
         * listener is set.
         */
        @Override
        public void onAdLoaded() {
            log.trace("onBannerAdLoaded");
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked() {
            log.trace("onBannerAdClicked");
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdShown() {
            log.trace("onAdImpression, presenter" + getAdPresenter());
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        @Override
        public void onAdFailed(String error) {
            log.trace("onBannerAdFailedToLoad, presenter: " + getAdPresenter());
            AdPresenterListener listener = getPresenterListener();
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        }
    }

    /**
     * Set only when banner preload is on (see startLoad); a view that arrives while adContainer is
     * null is dropped.
     */
    public class ContainerClickListener implements BannerProvider.BannerCallback {

        public final Context context;

        public ContainerClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onAdLoaded(View view) {
            if (adContainer != null) {
                bannerRenderer.showAd(context, view, adContainer);
            }
        }
    }

}
