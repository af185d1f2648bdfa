/*
 * Loads and shows an AppLovin interstitial in two steps. load asks the shared SDK ad service for
 * the next ad, by zone when a unit id is set, and the load listener keeps the received ad in a
 * field. initAd then builds a dialog and renders that stored ad. SDK callbacks are posted through
 * a Handler to the thread that built the provider and forwarded to getListener() as loaded, error,
 * click or refresh events. Because initAd renders the ad kept by the load callback, it must follow
 * a successful load, and destroy drops that ad.
 */
package ads.applovin;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.InterstitialProvider;

public class ApplovinInterstitialProvider extends InterstitialProvider {

    public static final ThLogger LOG = ThLogger.forTag("ApplovinInterstitialAdProvider");
    public AppLovinAd ad;
    public AppLovinAdLoadListener loadListener;

    /**
     * Tied to the constructing thread's Looper; every SDK callback below is reposted here before
     * reaching getListener().
     */
    public Handler handler = new Handler();
    public String adUnitId;

    public ApplovinInterstitialProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;

    }

    @Override
    public void load(Context context) {
        LOG.trace("loadAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());
        // A new load listener is made for each load and kept in a field, which destroy later
        // clears.
        loadListener = new InterstitialLoadListener();

        // onRequest is reported before the SDK call, so the request is recorded ahead of the
        // loaded or error event.
        getListener().onRequest();

        // With no unit id, the default interstitial size is requested; otherwise the id is used as
        // the zone.
        if(TextUtils.isEmpty(adUnitId)){
            AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
        }else{
            AppLovinSdk.getInstance(context).getAdService().loadNextAdForZoneId(adUnitId, loadListener);
        }
    }

    @Override
    public void initAd(Context context) {
        LOG.trace("showAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());

        // A new dialog is built for every show, with new display and click listeners attached
        // before rendering.
        AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
        interstitialAdDialog.setAdDisplayListener(new InterstitialDisplayListener());
        interstitialAdDialog.setAdClickListener(new InterstitialClickListener());

        // Renders the ad saved by InterstitialLoadListener.adReceived, so a load must have
        // succeeded first.
        interstitialAdDialog.showAndRender(ad);

        // onShow is reported as soon as showAndRender returns, not from the adDisplayed callback.
        getListener().onShow();
    }

    @Override
    public void destroy(Context context) {
        // Clears the stored ad and listener references so a later initAd cannot reuse the old ad.
        if (ad != null) {
            ad = null;
        }
        loadListener = null;
    }

    @Override
    public long getDefaultTimeout() {
        // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
        return 30*60*1000l;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }


    public class InterstitialLoadListener implements AppLovinAdLoadListener {

        @Override
        public void adReceived(AppLovinAd ad) {
            // The ad is stored before onLoaded is posted, so by the time listeners hear of the
            // load, initAd can find it.
            ApplovinInterstitialProvider.this.ad = ad;
            LOG.trace("==> onAdReceive");
            handler.post(new InterstitialLoadedRunnable());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // On failure the stored ad is left as it was. Only the code reaches onError, for
            // example as "Error code: 5".
            LOG.error("==> onAdFail, errorCode: " + errorCode);
            handler.post(new InterstitialFailRunnable(errorCode));
        }

        public class InterstitialLoadedRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onLoaded();
            }
        }

        public class InterstitialFailRunnable implements Runnable{
            public final int errorCode;

            public InterstitialFailRunnable(int errorCode) {
                this.errorCode = errorCode;
            }

            @Override
            public void run() {
                getListener().onError("Error code: " + errorCode);
            }
        }
    }

    /**
     * This class is to receive ad show, close events.
     */
    public class InterstitialDisplayListener implements AppLovinAdDisplayListener {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            // Display is only logged; onShow is reported from showAd instead.
            LOG.trace("==> onAdPresent");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Closing the ad is reported to the listener as onAdRefresh, not as a separate close
            // event.
            LOG.trace("==> onAdDismissed");
            handler.post(new InterstitialHiddenRunnable());
        }

        public class InterstitialHiddenRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onAdRefresh();
            }
        }
    }

    /**
     * This class is to receive ad click events.
     */
    public class InterstitialClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            // Clicks are posted to the handler so onClick runs on the provider's thread.
            LOG.trace("==> onAdClicked");
            handler.post(new InterstitialClickRunnable());
        }

        public class InterstitialClickRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onClick();
            }
        }
    }

}
