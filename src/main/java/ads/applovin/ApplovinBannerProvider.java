/*
 * Wraps an AppLovin banner view as a BannerProvider. load picks an AppLovin size from the
 * configured AdSize2, builds a new AppLovinAdView for the zone or the default placement, and
 * starts a request. The SDK's load and click callbacks are posted through a Handler onto the
 * thread that built the provider, then forwarded to the event reporter as loaded, error and click
 * events. createAdView hands back the view made by the last load, and destroy tears that view down
 * before the base cleanup, so load must run before the view is asked for.
 */
package ads.applovin;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import app.core.ThLogger;
import ads.config.AdSize2;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.BannerProvider;
import app.ads.provider.callback.AdLoadListener;

public class ApplovinBannerProvider extends BannerProvider {

    public static final ThLogger LOG = ThLogger.forTag("ApplovinBannerAdProvider");
    public AppLovinAdView bannerView;

    /**
     * Bound to the Looper of the thread that constructs the provider, so every SDK callback posted
     * here reaches the event reporter on that thread.
     */
    public Handler handler = new Handler();
    public String adUnitId;
    public AdSize2 adSize;

    public ApplovinBannerProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adSize) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    @Override
    public View createAdView(Context context) {
        return bannerView;
    }

    @Override
    public void load(Context context) {
        // A destroyed provider does not build a new view. The failure goes to the callback if one
        // is set, and no request event is reported.
        if (isDestroyed()) {
            LOG.error("Provider is destroyed, loadAd:" + getAdUnit());
            AdLoadListener listener = getCallback();
            if (listener != null) {
                listener.onAdFailed("LoadAdAfterDestroy");
            }
            return;
        }

        AppLovinAdSize mAdSize;
        // Only two exact sizes are accepted: 300x250 maps to MREC and 320x50 maps to BANNER. Any
        // other size, for example 320x100, fails the load as an invalid parameter without creating
        // a view.
        if(adSize.getWidth() == 300 && adSize.getHeight() == 250){
            mAdSize = AppLovinAdSize.MREC;
        }else if(adSize.getWidth() == 320 && adSize.getHeight() == 50){
            mAdSize = AppLovinAdSize.BANNER;
        }else{
            LOG.error("Unknown adSize, adSize: " + adSize);
            AdLoadListener listener = getCallback();
            if (listener != null) {
                listener.onAdFailed("InvalidParameter");
            }
            return;
        }

        // An empty unit id builds a view for the SDK's default placement; otherwise the id selects
        // the zone.
        if(TextUtils.isEmpty(adUnitId)){
            bannerView = new AppLovinAdView(mAdSize, context);
        }else{
            bannerView = new AppLovinAdView(mAdSize, adUnitId, context);
        }

        // Listeners are attached before the request starts, so the load result and later clicks
        // reach the handlers below.
        bannerView.setAdLoadListener(new BannerLoadListener());
        bannerView.setAdClickListener(new BannerClickListener());

        // The request is reported before loadNextAd, so the reporter sees it ahead of any loaded
        // or error event.
        getEventReporter().onRequest();
        bannerView.loadNextAd();
    }

    @Override
    public boolean isValidAd() {
        return false;
    }

    @Override
    public void destroy(Context context) {
        // An exception from the SDK destroy is only logged, so the field is still cleared and the
        // base cleanup still runs.
        if (bannerView != null) {
            try {
                bannerView.destroy();
            } catch (Exception e) {
                LOG.warn("destroy AdView throw exception", e);
            }
            bannerView = null;
        }
        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Relays SDK load results by posting each one to the handler rather than reporting it on the
     * SDK's calling thread.
     */
    public class BannerLoadListener implements AppLovinAdLoadListener {

        @Override
        public void adReceived(AppLovinAd ad) {
            LOG.trace("==> onAdLoaded");
            handler.post(new BannerLoadedRunnable());
        }

        @Override
        public void failedToReceiveAd(final int errorCode) {
            LOG.error("==> onError, msg: " + errorCode);
            handler.post(new BannerFailRunnable(errorCode));
        }

        public class BannerLoadedRunnable implements Runnable{
            @Override
            public void run() {
                getEventReporter().onLoaded();
            }
        }

        public class BannerFailRunnable implements Runnable{
            public final int errorCode;

            public BannerFailRunnable(int errorCode) {
                this.errorCode = errorCode;
            }

            @Override
            public void run() {
                getEventReporter().onError("ErrorCode: " + errorCode);
            }
        }

    }

    public class BannerClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd ad) {
            LOG.trace("==> adClicked");
            handler.post(new BannerClickRunnable());
        }

        public class BannerClickRunnable implements Runnable{
            @Override
            public void run() {
                getEventReporter().onClick();
            }
        }
    }

}
