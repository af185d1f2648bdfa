/*
 * Base for interstitial providers. InterstitialListener reuses TimedListener's load, click, error
 * and timeout handling, and adds onAdRefresh, which tells the AdHideListener callback that the ad
 * was hidden.
 */
package app.ads.provider;

import android.content.Context;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.callback.AdHideListener;
import app.ads.provider.event.AdRefreshListener;

public abstract class InterstitialProvider extends TimedProvider<AdHideListener, AdRefreshListener> {

    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("2E011B012D14020E1B0605332612371D001236031315"));
    public AdRefreshListener listener = new InterstitialListener();

    public InterstitialProvider(Context context, ProviderInfo adUnit) {
        super(context, adUnit);
    }

    public AdRefreshListener getListener() {
        return listener;
    }

    public class InterstitialListener extends TimedProvider<AdHideListener, AdRefreshListener>.TimedListener implements AdRefreshListener {

        @Override
        public void onAdRefresh() {
            // Refresh events that arrive after the timeout task has fired are dropped, in the same
            // way as the other guarded events.
            if (isTimedOut()) {
                LOG.trace("Request already timeout");
                return;
            }

            if (getCallback() != null) {
                getCallback().onAdHidden();
            }
        }
    }

    @Override
    public String getAdType() {
        return "Interstitial";
    }
}
