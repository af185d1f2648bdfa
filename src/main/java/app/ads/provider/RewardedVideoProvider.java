/*
 * Base for rewarded video providers. RewardedListener adds reward and expiry events on top of
 * TimedListener's load and error handling, and passes them to the RewardListener callback unless
 * the request has timed out.
 */
package app.ads.provider;

import android.content.Context;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.callback.RewardListener;
import app.ads.provider.event.AdExpiryListener;

public abstract class RewardedVideoProvider extends TimedProvider<RewardListener, AdExpiryListener> {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("261F1F333E0B1A260B3F1630111F030A1D"));
    public AdExpiryListener listener = new RewardedListener();

    public RewardedVideoProvider(Context context, ProviderInfo adUnit) {
        super(context, adUnit);
    }

    public AdExpiryListener getListener() {
        return listener;
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
    }

    @Override
    public String getAdType() {
        return "RewardedVideo";
    }

    public class RewardedListener extends TimedProvider<RewardListener, AdExpiryListener>.TimedListener implements AdExpiryListener {

        @Override
        public void onRewardEarned() {
            // Rewards that arrive after the timeout task has fired are dropped.
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            if (getCallback() != null) {
                getCallback().onRewardEarned();
            }
        }

        /**
         * The rewarded ad was closed; RewardListener has no event for that.
         */
        @Override
        public void onAdRefresh() {
        }

        /**
         * Expiry of the ad is reported to the callback as a failed reward, unless the request has
         * already timed out.
         */
        @Override
        public void onAdExpired() {
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            if (getCallback() != null) {
                getCallback().onRewardFailed();
            }
        }
    }
}
