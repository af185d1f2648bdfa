/*
 * Presents interstitial providers: only InterstitialProvider instances pass isLoadAndShowProvider,
 * so other providers are rejected at registration and the base fallback moves on.
 * registerProviderCallback attaches a LoadAndShowCallback that relays the provider's events into
 * the current presenter listener, and showProvider starts the interstitial and records its show
 * time when the show policy allows it.
 */
package ads.presenter;

import android.content.Context;

import app.ads.presenter.listener.AdEventListener;
import app.ads.provider.AdProvider;
import app.ads.provider.InterstitialProvider;
import app.ads.provider.callback.AdHideListener;
import app.core.ThLogger;
import app.ads.AdShowPolicy;
import ad.presenter.model.AdPresenterEntity;
import ads.config.AdConfigStore;

public class LoadAndShowAdPresenter extends ShowableAdPresenter<AdEventListener> {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("2E011B012D14020E1B0605332612371D0A173A0902021D"));

    public LoadAndShowAdPresenter(Context context, AdPresenterEntity adPresenter,
                                  AdProvider[] adProviders) {
        super(context, adPresenter, adProviders);
    }

    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // The policy is checked again here, so a direct call still respects it.
        if (AdShowPolicy.canShowAd(getAdPresenter(), context)) {
            if (isLoadAndShowProvider(adProvider)) {
                ((InterstitialProvider) adProvider).initAd(context);
                // Saved only when initAd was reached.
                AdConfigStore.saveInterstitialShowTime(context, System.currentTimeMillis());
            } else {
                LOG.trace("Unrecognized adProvider, adProvider: " + adProvider);
            }
        }
    }

    @Override
    public boolean isLoadAndShowProvider(AdProvider adProvider) {
        return adProvider instanceof InterstitialProvider;
    }

    @Override
    public void destroy(Context context) {
        super.destroy(context);
    }

    @Override
    public boolean registerProviderCallback(AdProvider adProvider) {
        // Returning false lets loadAdOfIndex move to the next provider in multi-provider mode.
        if (!isLoadAndShowProvider(adProvider)) {
            LOG.trace("Unrecognized adProvider, adProvider: " + adProvider);
            return false;
        }

        // set ad provider event listener
        InterstitialProvider provider = (InterstitialProvider) adProvider;
        // A new relay per registration; it holds no state and looks up the presenter listener on
        // every event, so a listener replaced by loadAd or removed by destroy is respected.
        LoadAndShowCallback loadAndShowCallback = new LoadAndShowCallback();
        provider.setCallback(loadAndShowCallback);

        return true;
    }

    /**
     * Maps interstitial events onto the presenter listener: ready becomes loaded, shown becomes
     * impression, hidden becomes closed and failure becomes a load failure, which starts the base
     * fallback.
     */
    public class LoadAndShowCallback implements AdHideListener {
        @Override
        public void onAdReady() {
            LOG.trace(getAdPresenter() + " loaded");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdLoaded();
            }
        }

        @Override
        public void onAdDismissed() {
            LOG.trace(getAdPresenter() + " clicked");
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
        public void onAdHidden() {
            LOG.trace(getAdPresenter() + " closed");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdClosed();
            }
        }

        @Override
        public void onAdFailed(String s) {
            LOG.trace(getAdPresenter() + " failed to load");
            if (getPresenterListener() != null) {
                getPresenterListener().onAdFailedToLoad(s);
            }
        }
    }
}
