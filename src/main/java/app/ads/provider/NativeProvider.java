/*
 * Base for native ad providers, which loads ad data and preloads its images before announcing it.
 * load marks loading and calls the subclass's startLoad. Events then arrive at NativeListener,
 * whose onLoaded fetches the data with fetchAdData and passes it through NativeCallbackRelay into
 * handleAdData. handleAdData starts the icon and cover preloads that the AdFilter accepts, and
 * onImageLoaded calls notifyLoaded once each started preload has succeeded. The first preload
 * failure, or any error, goes to notifyError instead; both end the load by clearing loading and
 * setting loaded.
 */
package app.ads.provider;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import app.core.ThLogger;
import ads.config.AdDataManager;
import ads.config.AdType;
import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.AdViewHolder;
import ad.presenter.model.Placeholder;
import ad.presenter.model.ProviderInfo;
import app.ads.preload.AdPreloadProvider;
import app.ads.preload.AdPreloader;
import app.ads.provider.callback.AdDisplayListener;
import app.ads.provider.callback.AdFilter;
import app.core.base.ads.provider.data.NativeAdData;
import app.ads.provider.event.AdEventForwarder;

public abstract class NativeProvider extends BaseProvider<AdDisplayListener, AdEventForwarder> {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("290E1B0D290237033F1D0B290E12021D"));
    /**
     * Set by the relay's onDataLoaded and handed to the callback by notifyLoaded.
     */
    public NativeAdData adData;
    /**
     * Stamp of the last successful load; isTimeout measures the ad's age from it.
     */
    public long lastFetchTime;
    /**
     * Stamp of the last request, used only for latency tracking.
     */
    public long lastLoadTime;
    /**
     * Each flag is true while the matching preload started by handleAdData is pending; the preload
     * callbacks clear it after reporting.
     */
    public boolean iconLoading = false;
    public boolean coverLoading = false;
    public AdEventForwarder nullListener = new NativeListener();
    public AdFilter listener;
    public boolean loading = false;
    public boolean loaded = false;
    public boolean autoRefresh = true;
    public boolean ready = true;
    /**
     * Image types whose preload has succeeded for the current ad data; handleAdData clears it.
     */
    public Set<AdType> preloadedUnits = new HashSet<>();
    /**
     * Latched by the first failed preload, so notifyError fires once and later image results are
     * ignored.
     */
    private boolean preloadFailed = false;
    /**
     * Set to null by destroy, which turns every relay call made from NativeListener into a no-op.
     */
    public NativeCallback callbackRelay;

    public NativeProvider(Context context, ProviderInfo adUnit) {
        super(context, adUnit);
        callbackRelay = new NativeCallbackRelay();
    }

    public abstract String getCoverUrl();

    public void setAdCallback(AdCallback callback) {
    }

    public abstract View createView(Context context, AdViewHolder adViewHolder);

    public void onProgress(int progress) {
    }

    /**
     * Layout of the native view for providers that build it themselves; the base ignores it.
     */
    public void setLayoutId(int layoutId) {
    }

    /**
     * Width in pixels that the ad may take; the base ignores it.
     */
    public void setAdWidth(int adWidth) {
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void onVisibilityChanged(int visibility) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void onAdShow(Context context) {
    }

    public void onAdHide(Context context) {
    }

    public final void setListener(AdFilter listener) {
        this.listener = listener;
    }

    /**
     * The base runs the task at once on the calling thread and ignores the context.
     */
    public void runOnUi(Context context, Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * An image counts as done when it was not requested or its success has been recorded. For
     * example, with both images started, if the icon succeeds first, preloadedUnits holds only
     * AdIcon and the cover is still pending, so nothing fires; when the cover succeeds, both
     * checks pass and notifyLoaded runs. listener is non-null here, because preloads start only
     * when it is set.
     */
    public final void onImageLoaded(AdType adType) {
        if (preloadFailed) {
            return;
        }
        preloadedUnits.add(adType);
        boolean coverLoadedOk = !(this.hasCoverImage() && coverLoading &&
                listener.accepts(AdType.AdCoverImage) &&
                !preloadedUnits.contains(AdType.AdCoverImage));
        boolean iconLoadedOk = !(iconLoading &&
                listener.accepts(AdType.AdIcon) &&
                !preloadedUnits.contains(AdType.AdIcon));

        if (coverLoadedOk && iconLoadedOk) {
            LOG.trace("All is fetched");
            notifyLoaded();
        }
    }

    public final void onPreloadFailed() {
        if (preloadFailed) {
            return;
        }
        preloadFailed = true;
        notifyError("AdResourceFailedToPreload");
    }

    public final void handleAdData(NativeAdData adData) {
        // Null data fails the load at once.
        if (adData == null) {
            LOG.error("NativeAdData is null");
            notifyError("No NativeAdsData");
            return;
        }

        if (listener != null) {
            LOG.trace("nativeAdsData.iconUrl:" + adData.iconUrl);
            // An image is preloaded only when its URL is present and the filter accepts its type;
            // the cover also needs hasCoverImage to return true.
            boolean iconAccepted = adData.iconUrl != null && listener.accepts(AdType.AdIcon);
            String coverUrl = getCoverUrl();
            boolean coverAccepted = hasCoverImage() && coverUrl != null && listener.accepts(AdType.AdCoverImage);
            // Reset for each new ad data, so results from an earlier ad do not count.
            preloadedUnits.clear();
            preloadFailed = false;
            iconLoading = iconAccepted;
            coverLoading = coverAccepted;
            if (iconAccepted) {
                AdPreloader.getInstance().preloadAd(adData.iconUrl, AdType.AdIcon, new IconLoadListener());
            }

            LOG.trace("nativeAdsData.coverImageUrl:" + coverUrl);
            if (coverAccepted) {
                AdPreloader.getInstance().preloadAd(coverUrl, AdType.AdCoverImage, new CoverImageLoadListener());
            }
        }
        // When no preload is pending and a load is in progress, the ad is announced here;
        // otherwise onImageLoaded or onPreloadFailed ends the load.
        if (!coverLoading && !iconLoading && loading) {
            notifyLoaded();
        }
    }

    /**
     * Hands the current adData to the callback and ends the load; loaded also lets isTimeout go on
     * to check the fetch time.
     */
    public final void notifyLoaded() {
        AdDisplayListener callback = getCallback();
        if (callback != null) {
            callback.onAdStateChanged(adData);
        }
        loading = false;
        loaded = true;
    }

    public abstract boolean hasCoverImage();

    public abstract long getTimeout();

    /**
     * An error also sets loaded, so a new load can start and isTimeout falls through to the
     * fetch-time check.
     */
    public final void notifyError(String errorMsg) {
        AdDisplayListener callback = getCallback();
        if (callback != null) {
            callback.onAdFailed(errorMsg);
        }
        loading = false;
        loaded = true;
    }

    public class NativeListener implements AdEventForwarder {

        @Override
        public void onLoaded() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            // The timer is cancelled before completing, so no Timeout failure follows this load.
            cancelTimeout();
            trackLoaded();

            // loaded is set before any image preloads, so isLoaded is already true while
            // handleAdData runs.
            loaded = true;
            lastFetchTime = SystemClock.elapsedRealtime();
            // Request-to-load latency, skipped when no request was recorded or the interval is not
            // positive.
            if (lastLoadTime > 0) {
                long timeInterval = lastFetchTime - lastLoadTime;
                if (timeInterval > 0) {
                    trackRequestTime(timeInterval);
                }
            }

            // Passes fresh data to the relay, which either preloads images or announces the data
            // directly.
            notifyComplete();
        }

        /**
         * A click is tracked and then passed on as the relay's onComplete, which the callback
         * receives as onAdCompleted.
         */
        @Override
        public void onClick() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            trackClick();

            NativeCallback callback = getCallbackRelay();
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onImpression() {
            trackImpression();

            if (getCallback() != null) {
                getCallback().onAdShown();
            }
        }

        @Override
        public void onShow() {
            trackShow();
        }

        /**
         * Stamps lastLoadTime and arms the timer; startTimeout also clears the timed-out flag.
         */
        @Override
        public void onRequest() {
            lastLoadTime = SystemClock.elapsedRealtime();
            startTimeout();
            trackRequest();
        }

        @Override
        public void onError(String errorMsg) {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            cancelTimeout();
            trackError(errorMsg);
            // Goes through the relay to notifyError, so the load ends with loaded set. After
            // destroy the relay is null and nothing is reported.
            NativeCallback callback = getCallbackRelay();
            if (callback != null) {
                callback.onError(errorMsg);
            }
        }
    }

    public abstract NativeAdData fetchAdData();

    /**
     * Subclasses return true to announce data without preloading any image.
     */
    public boolean shouldSkipPreload() {
        return false;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void notifyComplete() {
        NativeCallback callback = getCallbackRelay();
        if (callback != null) {
            // fetchAdData is called only when the relay exists.
            callback.onDataLoaded(fetchAdData());
        }
    }

    public NativeCallback getCallbackRelay() {
        return callbackRelay;
    }

    public NativeAdData getAdData() {
        return adData;
    }

    public AdEventForwarder getNullListener() {
        return nullListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void onBindAdView(Context context, AdPresenterEntity adPresenterEntity) {
    }

    public float getAdAspectRatio() {
        return 0F;
    }

    @Override
    public String getAdType() {
        return "Native";
    }

    public void setPlaceholder(Placeholder placeholder) {
    }

    @Override
    public boolean isTimeout() {
        // A provider that is still loading, or was never loaded, counts as expired.
        if (!isLoaded()) {
            LOG.trace("Not loaded. Timeout is true");
            return true;
        }

        if (lastFetchTime <= 0) {
            LOG.trace("mLastAdFetchedTime is zero. Timeout is true");
            return true;
        }

        long mTimeInterval = SystemClock.elapsedRealtime() - lastFetchTime;

        // Use the default period when none is configured
        long timeoutPeriod = AdDataManager.getInstance().getProviderInterval(getAdUnit());
        if (timeoutPeriod <= 0) {
            // Falls back to the subclass's getTimeout, which is compared in milliseconds against
            // the elapsed interval.
            timeoutPeriod = getTimeout();
            LOG.trace("timeoutPeriod is 0, use the default value: " + timeoutPeriod);
        }

        // For example, an ad loaded 10 minutes ago with a 60-minute period gives false.
        return mTimeInterval < 0 || mTimeInterval > timeoutPeriod;
    }

    public void notifyShown() {
        getNullListener().onShow();
    }

    public abstract void startLoad();

    @Override
    public final void load(Context context) {
        // Nothing in these classes resets destroyed, so load is refused from then on.
        if (isDestroyed()) {

            LOG.warn("Provider " + getAdUnit() + " is destroyed, cancel load Ad");
            return;
        }

        // A second call while loading is ignored. loading is cleared only by notifyLoaded,
        // notifyError or destroy.
        if (loading) {
            LOG.warn("Is already in loading, cancel loadAds");
            return;
        }
        // loaded is reset so isTimeout reports expired until this load finishes.
        loading = true;
        loaded = false;
        startLoad();
    }

    public class CoverImageLoadListener implements AdPreloadProvider.PreloadCallback {

        /**
         * onImageLoaded runs while coverLoading is still true. That works because the success has
         * already been added to preloadedUnits before the check.
         */
        @Override
        public void onPreloadSuccess(String url, AdType adType) {
            LOG.trace("AdCover preloaded");
            onImageLoaded(adType);
            coverLoading = false;
        }

        @Override
        public void onPreloadFailed(String url, AdType adType) {
            LOG.trace("AdCover preload failed");
            NativeProvider.this.onPreloadFailed();
            coverLoading = false;
        }
    }

    public class IconLoadListener implements AdPreloadProvider.PreloadCallback {

        /**
         * The same ordering as the cover listener: the success is recorded before iconLoading is
         * cleared.
         */
        @Override
        public void onPreloadSuccess(String url, AdType adType) {
            LOG.trace("AdIcon preloaded");
            onImageLoaded(adType);
            iconLoading = false;
        }

        /**
         * Either image failing fails the whole ad.
         */
        @Override
        public void onPreloadFailed(String url, AdType adType) {
            LOG.trace("AdIcon preload failed");
            NativeProvider.this.onPreloadFailed();
            iconLoading = false;
        }
    }

    public void onViewCreated() {
    }

    public class NativeCallbackRelay implements NativeCallback {
        @Override
        public void onDataLoaded(NativeAdData adData) {
            NativeProvider.this.adData = adData;
            // Skipping preload announces the data at once; otherwise handleAdData waits for the
            // images.
            if (NativeProvider.this.shouldSkipPreload()) {
                NativeProvider.this.notifyLoaded();
            } else {
                NativeProvider.this.handleAdData(adData);
            }
        }

        @Override
        public void onComplete() {
            AdDisplayListener provider = getCallback();
            if (provider != null) {
                provider.onAdCompleted();
            }
        }

        @Override
        public void onError(String error) {
            NativeProvider.this.notifyError(error);
        }
    }

    @Override
    public void destroy(Context context) {
        // Dropping the relay silences late listener events, and the zeroed stamps make isTimeout
        // report expired.
        callbackRelay = null;
        lastFetchTime = 0L;
        lastLoadTime = 0L;
        loaded = false;
        loading = false;
        super.destroy(context);
    }

    public interface NativeCallback {
        void onDataLoaded(NativeAdData adData);

        void onComplete();

        void onError(String error);
    }
}
