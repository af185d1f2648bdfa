/*
 * Loads and shows an Admob interstitial. load reports a request and calls InterstitialAd.load; on
 * success the ad is kept in interstitialAd, which is what isStarted reports. initAd shows the
 * stored ad when given an Activity, attaching InterstitialContentCallback first so that show,
 * impression and dismiss events reach the listener. The reference is cleared after dismissal,
 * after a failed show or on destroy, so a loaded ad is dropped once it has been dismissed or has
 * failed to show.
 */
package ads.admob.provider;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.InterstitialProvider;

public class AdmobInterstitialAdProvider extends InterstitialProvider {
    public static final ThLogger logger = ThLogger.forTag("AdmobInterstitialAdProvider");
    public final String adUnitId;
    /**
     * Set by InterstitialLoadCallback and cleared on dismiss, show failure or destroy.
     */
    public InterstitialAd interstitialAd;

    public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            AdmobInterstitialAdProvider.logger.trace("==> onAdLoaded, " + AdmobInterstitialAdProvider.this.getAdUnit());
            // Stored before onLoaded, so listener code already sees isStarted() as true.
            AdmobInterstitialAdProvider.this.interstitialAd = interstitialAd;
            AdmobInterstitialAdProvider.this.getListener().onLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AdmobInterstitialAdProvider.logger.trace("==> onAdFailedToLoad " + AdmobInterstitialAdProvider.this.getAdUnit() + ", Message" + loadAdError.getMessage());
            AdmobInterstitialAdProvider.this.getListener().onError(loadAdError.getMessage());
        }
    }

    public class InterstitialContentCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdmobInterstitialAdProvider.logger.trace("==> onAdDismissedFullScreenContent, " + AdmobInterstitialAdProvider.this.getAdUnit());
            // onAdRefresh runs before the reference is cleared, so isStarted() is still true while
            // the listener runs.
            AdmobInterstitialAdProvider.this.getListener().onAdRefresh();
            AdmobInterstitialAdProvider.this.interstitialAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            AdmobInterstitialAdProvider.logger.error("==> onAdFailedToShowFullScreenContent, ErrorCode: " + adError.getCode() + ", Message: " + adError.getMessage());
            // Detaching the callback keeps later events from this ad away from the provider before
            // the reference is dropped.
            AdmobInterstitialAdProvider.this.interstitialAd.setFullScreenContentCallback(null);
            AdmobInterstitialAdProvider.this.interstitialAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdmobInterstitialAdProvider.logger.trace("==> onAdShowedFullScreenContent, " + AdmobInterstitialAdProvider.this.getAdUnit());
            AdmobInterstitialAdProvider.this.getListener().onShow();
        }

        @Override
        public void onAdImpression() {
            AdmobInterstitialAdProvider.logger.trace("==> onAdImpression, " + AdmobInterstitialAdProvider.this.getAdUnit());
            AdmobInterstitialAdProvider.this.getListener().onImpression();
        }
    }


    public AdmobInterstitialAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
    }

    /**
     * Shows the loaded ad. Does nothing when no ad is loaded or when the context is not an
     * Activity, since show needs an Activity.
     */
    @Override
    public void initAd(Context context) {
        logger.trace("showAd, provider entity: " + this.getAdUnit() + ", ad unit id:" + this.getAdUnitId());
        if (this.interstitialAd == null) {
            logger.trace("InterstitialAd is not loaded, cancel showing");
        } else {
            if (context instanceof Activity) {
                // The content callback is set before show, so the showed and impression events
                // reach this provider.
                this.interstitialAd.setFullScreenContentCallback(new AdmobInterstitialAdProvider.InterstitialContentCallback());
                this.interstitialAd.show((Activity) context);
            }
        }

    }

    @Override
    public boolean isStarted() {
        return this.interstitialAd != null;
    }

    @Override
    public void load(Context context) {
        logger.trace("loadAd, provider entity: " + this.getAdUnit() + ", ad unit id:" + this.getAdUnitId());

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // onRequest fires before the load call. A synchronous exception is turned into
            // onError.
            this.getListener().onRequest();
            InterstitialAd.load(context, this.adUnitId, adRequest, new AdmobInterstitialAdProvider.InterstitialLoadCallback());
        } catch (Exception ex) {
            logger.error(ex);
            this.getListener().onError("Exception happened when loadAd, ErrorMsg: " + ex.getMessage());
        }
    }

    /**
     * Detaches the callback and drops the ad before base teardown, so isStarted() returns false
     * afterwards.
     */
    @Override
    public void destroy(Context context) {
        if (this.interstitialAd != null) {
            this.interstitialAd.setFullScreenContentCallback(null);
            this.interstitialAd = null;
        }

        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public long getDefaultTimeout() {
        return 3600000L;
    }
}
