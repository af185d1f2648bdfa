/*
 * Base for banner providers. A subclass loads a view-based ad and feeds events to BannerListener,
 * which turns them into tracking calls and AdLoadListener callbacks. onRequest records the fetch
 * time and arms the request timer, and onLoaded or onError cancels it; once the timer has fired,
 * every guarded event is dropped. On load, the banner's view is checked for visibility and the
 * request latency is reported. isTimeout later measures the ad's age from that same fetch time
 * against the configured period, or one day if none is set.
 */
package app.ads.provider;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import app.core.ThLogger;
import ads.config.AdDataManager;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.callback.AdLoadListener;
import app.ads.provider.event.AdEventAdapter;

public abstract class BannerProvider extends BaseProvider<AdLoadListener, AdEventAdapter> {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("250E010A3A1537033F1D0B290E12021D"));

    /**
     * Set to true in BannerListener.onLoaded and back to false in onRequest; nothing else in this
     * class changes it.
     */
    public boolean requesting;
    /**
     * Elapsed-realtime stamp of the last request. Zero means no request yet, which makes isTimeout
     * report expired and skips latency tracking.
     */
    public long lastFetchTime;
    /**
     * Receives the subclass's network events; notifyShown also goes through it.
     */
    public AdEventAdapter eventReporter = new BannerListener();
    public BannerCallback bannerCallback;
    public int state = 0;

    public BannerProvider(Context context, ProviderInfo adUnitId) {
        super(context, adUnitId);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void notifyShown() {
        getEventReporter().onShow();
    }

    public boolean isRequesting() {
        return requesting;
    }

    public AdEventAdapter getEventReporter() {
        return eventReporter;
    }

    public int getState() {
        return state;
    }

    public abstract boolean isValidAd();

    public abstract View createAdView(Context context);

    public class BannerListener implements AdEventAdapter {

        @Override
        public void onLoaded() {
            // Once TimeoutTask has fired, a late load is ignored, because the callback has already
            // received a Timeout failure.
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }
            requesting = true;
            // Removes the pending timeout task so it cannot report a failure after this success.
            cancelTimeout();
            trackLoaded();

            // createAdView is called here only to inspect the view. A null view ends handling with
            // no callback at all, while a GONE view is reported as an AdViewInvisible failure.
            if (shouldCheckVisibility()) {
                View adView = createAdView(getContext());
                if (adView == null) {
                    LOG.trace("AdView is null");
                    return;
                }

                if (adView.getVisibility() == View.GONE) {
                    LOG.warn("AdView is invisible");
                    if (getCallback() != null) {
                        getCallback().onAdFailed("AdViewInvisible");
                    }
                    return;
                }
            }

            // Latency from onRequest to load. For example, a fetch at 1,000 ms and a load at 3,600
            // ms give 2,600 ms, reported in the "2 ~ 3" bucket. Skipped if no request was ever
            // recorded.
            if (lastFetchTime > 0) {
                long timeInterval = SystemClock.elapsedRealtime() - lastFetchTime;
                if (timeInterval > 0) {
                    trackRequestTime(timeInterval);
                }
            }

            if (getCallback() != null) {
                getCallback().onAdLoaded();
            }
        }

        /**
         * Clicks after a timeout are dropped; otherwise the callback hears the click first, then
         * it is tracked.
         */
        @Override
        public void onClick() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            if (getCallback() != null) {
                getCallback().onAdClicked();
            }
            trackClick();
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
         * The fetch time and timer are set before the request is tracked. startTimeout clears the
         * timed-out flag, so events for this new request are accepted again.
         */
        @Override
        public void onRequest() {
            lastFetchTime = SystemClock.elapsedRealtime();
            startTimeout();
            trackRequest();
            requesting = false;
        }

        @Override
        public void onError(String errorMsg) {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            // The timer is cancelled before tracking, so this error is reported once and is not
            // followed by a Timeout failure.
            cancelTimeout();
            trackError(errorMsg);
            if (getCallback() != null) {
                getCallback().onAdFailed(errorMsg);
            }
        }
    }

    /**
     * Subclasses return false to skip building the view in onLoaded.
     */
    public boolean shouldCheckVisibility() {
        return true;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public void setBannerCallback(BannerCallback callback) {
        bannerCallback = callback;
    }

    public interface BannerCallback {
        void onAdLoaded(View adView);
    }

    /**
     * 1000 * 60 * 60 * 24 ms is 86,400,000 ms, one day; isTimeout uses it when no provider
     * interval is configured.
     */
    public long getDefaultTimeout() {
        return 1000 * 60 * 60 * 24;
    }

    @Override
    public boolean isTimeout() {
        if (lastFetchTime <= 0) {
            LOG.trace("mLastAdFetchedTime is zero. Timeout is true");
            return true;
        }

        long mTimeInterval = SystemClock.elapsedRealtime() - lastFetchTime;

        // Use the default period when none is configured
        long timeoutPeriod = AdDataManager.getInstance().getProviderInterval(getAdUnit());
        if (timeoutPeriod <= 0) {
            timeoutPeriod = getDefaultTimeout();
            LOG.trace("timeoutPeriod is 0, use the default value: " + timeoutPeriod);
        }

        // Expired when the clock reads earlier than the fetch or the age exceeds the period. For
        // example, a 30-minute period and a fetch 31 minutes ago give true.
        return mTimeInterval < 0 || mTimeInterval > timeoutPeriod;
    }

    @Override
    public String getAdType() {
        return "Banner";
    }
}
