/*
 * Wraps an Audience Network interstitial as an InterstitialProvider. load discards any earlier ad,
 * creates a new one and starts the request. InterstitialAdEventListener relays the SDK callbacks
 * to the provider listener. initAd shows the ad, and isStarted tells whether a loaded ad is
 * waiting. The interstitialAd field is the state shared by these methods and destroy.
 */
package app.ads.facebook.provider;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ad.presenter.model.ProviderInfo;
import app.ads.provider.InterstitialProvider;
import app.core.ThLogger;

public class FacebookInterstitialAdProvider extends InterstitialProvider {
    public static final ThLogger LOG = ThLogger.forTag("FacebookInterstitialAdProvider");

    public InterstitialAd interstitialAd;
    public InterstitialAdListener adListener;
    public String adUnitId;

    public FacebookInterstitialAdProvider(Context context, ProviderInfo adProviderEntity, String adUnitId) {
        super(context, adProviderEntity);
        this.adUnitId = adUnitId;
    }

    @Override
    public void initAd(Context context) {
        // This is where the ad is shown; onShow is reported after the show() call.
        LOG.trace("showAd, provider entity: " + getAdUnit()
                + ", ad unit id:" + getAdUnitId());

        // With no ad created yet, nothing is shown, yet onShow is still reported.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        getListener().onShow();
    }

    @Override
    public boolean isStarted() {
        // True only when an ad object exists and the SDK reports it loaded. It is false before the
        // first load and after destroy.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void load(Context context) {
        LOG.trace("loadAd, provider entity: " + getAdUnit()
                + ", ad unit id:" + getAdUnitId());

        // The earlier ad is destroyed before it is replaced. This call is not wrapped in try, so
        // an exception from it stops the load.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        interstitialAd = new InterstitialAd(getContext(), adUnitId);

        adListener = new InterstitialAdEventListener();

        // onRequest comes before loadAd, so the listener sees the request before any SDK callback.
        getListener().onRequest();
        //Load a new ad
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    @Override
    public void destroy(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the field makes isStarted false and lets destroy run again without a second
            // SDK destroy.
            interstitialAd = null;
        }
        adListener = null;
        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public long getDefaultTimeout() {
        return 3600000L; // 1 hour
    }

    public class InterstitialAdEventListener implements InterstitialAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // errorMsg stays null if the SDK supplies no AdError, and the listener receives that
            // null.
            String errorMsg = null;
            if (adError != null) {
                errorMsg = "errorCode: " + adError.getErrorCode()
                        + ", errorMessage: " + adError.getErrorMessage();
            }
            LOG.error("==> onError, Error Msg: " + errorMsg);
            getListener().onError(errorMsg);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LOG.trace("==> onAdLoaded");
            getListener().onLoaded();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            LOG.trace("==> onInterstitialDismissed");
            // Dismissal is forwarded as onAdRefresh. No separate close event is sent.
            getListener().onAdRefresh();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LOG.info("==> onAdClicked");
            getListener().onClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LOG.info("==> onLoggingImpression");
            getListener().onImpression();
        }

        /**
         * Display is only logged here; onShow is reported from initAd instead.
         */
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            LOG.trace("==> onInterstitialDisplayed");
        }
    }

}
