/*
 * Loads and shows AppLovin MAX full-screen interstitials for the provider framework. load builds a
 * MaxInterstitialAd tied to the Activity and registers InterstitialAdListener, which turns SDK
 * callbacks into listener events; initAd later displays the ad. load must succeed with an Activity
 * before initAd, which reads interstitialAd without a null check.
 */
package app.ads.applovin.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.InterstitialProvider;

public class ApplovinMaxInterstitialAdProvider extends InterstitialProvider {

    public static final ThLogger logger = ThLogger.forTag("ApplovinMaxInterstitialAdProvider");

    public final String adUnitId;

    public MaxInterstitialAd interstitialAd;

    public ApplovinMaxInterstitialAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);

        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public long getDefaultTimeout() {
        // 30 * 60 * 1000 ms is 1,800,000 ms, which is thirty minutes.
        return 30 * 60 * 1000L;
    }

    @Override
    public void initAd(Context context) {
        logger.trace("showAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());
        // The ad is displayed only if the SDK reports it ready, but onShow is sent in either case.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
        getListener().onShow();
    }

    @Override
    public void load(Context context) {
        logger.trace("loadAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());
        // Without an Activity no ad object is created and only an error event is sent.
        if (!(context instanceof Activity)) {
            logger.error("CurrentContext must be activity");
            getListener().onError("CurrentContext must be activity");
        } else {
            this.interstitialAd = new MaxInterstitialAd(adUnitId, (Activity) context);
            this.interstitialAd.setListener(new InterstitialAdListener());

            // The request is reported before loadAd so it precedes the loaded or error event.
            getListener().onRequest();

            this.interstitialAd.loadAd();
        }
    }

    @Override
    public void destroy(Context context) {
        // Releases the SDK ad and clears the field, so initAd after destroy needs a fresh load.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Forwards load, load failure (error code only) and click to the listener; display, display
     * failure and hide are only logged.
     */
    public class InterstitialAdListener implements MaxAdListener {

        @Override
        public void onAdLoaded(MaxAd ad) {
            logger.trace("==> onAdReceive");
            getListener().onLoaded();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            logger.error("==> onAdLoadFailed, errorCode: " + error.getCode() + ", msg: " + error.getMessage());
            getListener().onError("Error code: " + error.getCode());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            logger.trace("==> onAdDisplayed");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            logger.error("==> onAdDisplayFailed, errorCode: " + error.getCode() + ", msg: " + error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            logger.trace("==> onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            logger.trace("==> onAdClicked");
            getListener().onClick();
        }
    }

}
