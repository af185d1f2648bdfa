/*
 * Shared base for every ad format provider. It holds the ad unit, context, placement and typed
 * callback, and runs a one-shot request timer on the main looper. startTimeout posts TimeoutTask
 * after the configured vendor interval, or 10 seconds if none is set, and cancelTimeout removes
 * it. When the task fires, the callback gets onAdFailed("Timeout") and timedOut is set, so
 * subclass listeners drop later events. The tracking helpers send analytics events named after the
 * event and the provider; destroy detaches the callback and marks the provider destroyed.
 */
package app.ads.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.ThLogger;
import app.ads.AdConfigs;
import ads.config.AdDataManager;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.callback.AdStateListener;
import app.ads.provider.event.AdEventListener;
import app.tracker.core.EasyTracker;
import app.foreground.AppUtils;

public abstract class BaseProvider<Callback extends AdStateListener, EventReporter extends AdEventListener> implements AdProvider {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("250E1C011E03261500190D3B0204"));

    public ProviderInfo adUnit;
    /**
     * Set by TimeoutTask after it reports the failure; cleared by startTimeout, setCallback and
     * destroy.
     */
    public boolean timedOut = false;
    public boolean destroyed = false;
    public Callback callback;
    public Context context;
    /**
     * Non-null only while a timeout is pending; cancelTimeout sets it back to null.
     */
    public Handler handler;
    public String placement;
    /**
     * A single instance is reused so that removeCallbacks can find exactly the task that was
     * posted.
     */
    public final Runnable timeoutTask = new TimeoutTask();

    public BaseProvider(Context context, ProviderInfo adUnit) {
        this.context = context;
        this.adUnit = adUnit;
    }

    @Override
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public ProviderInfo getAdUnit() {
        return adUnit;
    }

    /**
     * After this the callback is null and destroyed is true, so a timer that fires later delivers
     * no failure through onTimeout, though it still tracks the error.
     */
    @Override
    public void destroy(Context context) {
        destroyed = true;
        callback = null;
        timedOut = false;
    }

    public void trackLoaded() {
        track("ad_provider_loaded", null);
    }

    public void trackImpression() {
        track("ad_provider_impression", null);

    }

    public void trackError(String err) {
        track("ad_provider_error", err);
    }

    public void trackClick() {
        track("ad_provider_click", null);
    }

    /**
     * Sends an event named eventName + "_" + providerName, for example ad_provider_click_ followed
     * by the provider name. It sends only when isVendorBlocked returns true for that provider.
     * Even then, it skips the event while offline unless tracking without network is enabled.
     */
    public final void track(String eventName, String message) {
        String providerName = getAdUnit().getProviderName();
        if (AdDataManager.getInstance().isVendorBlocked(providerName)) {
            if (!AdConfigs.isTrackWithoutNetwork() && !AppUtils.isNetworkAvailable(context)) {
                return;
            }

            EasyTracker.ParamsBuilder builder = new EasyTracker.ParamsBuilder();
            builder.put("ad_unit_id", getAdUnitId());
            builder.put("ad_type", getAdUnit().getAdType());
            // A null or empty message is left out of the params.
            if (!TextUtils.isEmpty(message)) {
                builder.put("message", message);
            }
            EasyTracker.getInstance().sendEvent(eventName + "_" + providerName, builder.getParams());
        }
    }

    // Falls back to 10 seconds when no request timeout is configured
    public long getRequestTimeout() {
        long requestTimeout = AdDataManager.getInstance().getVendorInterval(adUnit.getProviderName());
        // A zero or negative configured value counts as unset, so a configured 0 gives 10,000 ms.
        return requestTimeout <= 0 ? 10000 : requestTimeout;
    }

    public void cancelTimeout() {
        if (handler != null) {
            // Setting the handler to null makes repeated cancels harmless and lets startTimeout
            // create a fresh handler.
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }

    public void startTimeout() {
        // Any earlier timer is cancelled first, so at most one TimeoutTask is pending per
        // provider.
        cancelTimeout();
        handler = new Handler(Looper.getMainLooper());
        long requestTimeout = getRequestTimeout();
        LOG.trace("startRequestTimeoutTimer. Request Timeout Time in Seconds: " + requestTimeout / 1000 + ", adProvider: " + getAdUnit());
        handler.postDelayed(timeoutTask, requestTimeout);
        // Cleared after posting, so events for the new request are not dropped as timed out.
        timedOut = false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // A newly attached callback starts with the timed-out state cleared.
        timedOut = false;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public class TimeoutTask implements Runnable {
        /**
         * Runs on the main looper. The error is tracked as "Request Timeout" first, then the
         * callback hears "Timeout", and only after that is timedOut set, which starts the ignoring
         * of later events.
         */
        @Override
        public void run() {
            LOG.error("Request timeout. AdProvider: " + getAdUnit() + ", MaxRequestTimeoutPeriod:" + getRequestTimeout());
            trackError("Request Timeout");
            onTimeout();
            timedOut = true;
        }
    }

    @Override
    public void onProviderError(String error) {
    }

    // Buckets an interval given in milliseconds into ranges of seconds
    public final String formatTimeRange(long timestamp) {
        // Integer division floors the value. For example, 3,700 ms is 3 seconds, giving "3 ~ 4";
        // 12,000 ms gives "10 ~ 15"; 25,000 ms gives "> 20".
        long seconds = timestamp / 1000;
        if (seconds < 5) {
            return seconds + " ~ " + (seconds + 1);
        } else if (seconds < 10) {
            return "5 ~ 10";
        } else if (seconds < 15) {
            return "10 ~ 15";
        } else if (seconds < 20) {
            return "15 ~ 20";
        } else {
            return "> 20";
        }
    }

    public final void onTimeout() {
        // A destroyed provider, or one with no callback, delivers no Timeout failure.
        if (!isDestroyed() && callback != null) {
            callback.onAdFailed("Timeout");
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public void trackRequestTime(long timeInterval) {
        String providerName = getAdUnit().getProviderName();
        // Uses the same vendor check as track, but without the network check.
        if (AdDataManager.getInstance().isVendorBlocked(providerName)) {
            EasyTracker.ParamsBuilder builder = new EasyTracker.ParamsBuilder();
            builder.put("section", formatTimeRange(timeInterval));
            // Rounds to the nearest second. For example, 2,600 ms becomes 3, while section holds
            // the floored bucket "2 ~ 3".
            builder.putLong("time", Math.round(timeInterval * 1.0 / 1000));
            builder.put("region", AdDataManager.getInstance().getAdDataKey());
            EasyTracker.getInstance().sendEvent("ad_provider_request_time_v2_" + providerName, builder.getParams());
        }
    }

    public abstract String getAdUnitId();

    public void trackShow() {
        track("ad_provider_show", null);
    }

    public void trackRequest() {
        track("ad_provider_request", null);
    }
}
