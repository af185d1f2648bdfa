/*
 * Base for formats whose loaded ads expire. TimedListener stamps loadedTime when a request starts
 * and startTime when it loads, reports the latency between them, and forwards load, click,
 * impression and error events to an AdInteractionListener callback. isTimeout treats the ad as
 * expired until a load sets startTime. After that it compares the ad's age with the configured
 * provider interval, or with the subclass's getDefaultTimeout. BaseProvider's timer guards the
 * load, click and error events.
 */
package app.ads.provider;

import android.content.Context;
import android.os.SystemClock;

import app.core.ThLogger;
import ads.config.AdDataManager;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.callback.AdInteractionListener;
import app.ads.provider.event.AdEventListener;

public abstract class TimedProvider<Callback extends AdInteractionListener, EventReporter extends AdEventListener> extends BaseProvider<Callback, EventReporter> {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("2B000E001E0912340700131E03261500190D3B0204"));

    /**
     * Elapsed-realtime stamp of the last successful load; zero means none, which isStarted reads
     * as not started.
     */
    public long startTime;

    /**
     * Elapsed-realtime stamp of the last request, used only for latency.
     */
    public long loadedTime;

    public TimedProvider(Context context, ProviderInfo adUnit) {
        super(context, adUnit);
    }

    public abstract long getDefaultTimeout();

    public final long getTimeoutPeriod() {
        return AdDataManager.getInstance().getProviderInterval(getAdUnit());
    }

    public boolean isStarted() {
        return startTime > 0L;
    }

    @Override
    public final boolean isTimeout() {
        if (!isStarted()) {
            return true;
        }

        long interval = SystemClock.elapsedRealtime() - startTime;
        long timeoutPeriod = getTimeoutPeriod();
        if (timeoutPeriod <= 0) {
            timeoutPeriod = getDefaultTimeout();
            LOG.trace("timeoutPeriod is 0, use the default value:" + timeoutPeriod);
        } else {
            LOG.trace("timeoutPeriod is " + timeoutPeriod);
        }

        // For example, a 3,600,000 ms period and an ad loaded 4,000,000 ms ago give true; a
        // negative interval also counts as expired.
        return interval < 0 || interval > timeoutPeriod;
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
    }


    public class TimedListener implements AdEventListener {

        @Override
        public void onLoaded() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            cancelTimeout();
            trackLoaded();
            // startTime is stamped only on success, so a failed reload keeps the earlier ad's age.
            startTime = SystemClock.elapsedRealtime();
            if (loadedTime > 0) {
                long timeInterval = startTime - loadedTime;
                if (timeInterval > 0) {
                    trackRequestTime(timeInterval);
                }
            }
            Callback cb = getCallback();
            if (cb != null) {
                cb.onAdReady();
            }
        }

        /**
         * A click is delivered to the callback as onAdDismissed, then tracked.
         */
        @Override
        public void onClick() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }
            Callback complete = getCallback();
            if (complete != null) {
                complete.onAdDismissed();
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

        @Override
        public void onRequest() {
            // Stamps the request start for latency and arms the timer, which also clears the
            // timed-out flag.
            loadedTime = SystemClock.elapsedRealtime();
            startTimeout();
            trackRequest();
        }

        @Override
        public void onError(String message) {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            cancelTimeout();
            trackError(message);
            Callback cb = getCallback();
            if (cb != null) {
                cb.onAdFailed(message);
            }
        }
    }

    public abstract void initAd(Context context);

    /**
     * Same result as isStarted, but final, so subclasses cannot change it.
     */
    public final boolean hasStarted() {
        return isStarted();
    }
}
