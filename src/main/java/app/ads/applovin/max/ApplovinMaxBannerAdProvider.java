/*
 * Shows AppLovin MAX banner or MREC ads inside a view that load creates on demand. load checks
 * state, context and size, builds the MaxAdView, hands it to the banner callback at once, and then
 * starts the request. Outcomes flow from BannerAdListener to the event reporter, not to the load
 * callback. createAdView returns the same view, which is null before a successful load and after
 * destroy.
 */
package app.ads.applovin.max;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.superstorm.cleanmaster.R;

import app.core.ThLogger;
import ads.config.AdSize2;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.BannerProvider;
import app.ads.provider.callback.AdLoadListener;

public class ApplovinMaxBannerAdProvider extends BannerProvider {

    public static final ThLogger logger = ThLogger.forTag("ApplovinMaxBannerAdProvider");

    public final String adUnitId;

    public final AdSize2 adSize;

    /**
     * Created anew by each load that passes validation and cleared by destroy.
     */
    public MaxAdView adView;

    public ApplovinMaxBannerAdProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize2 adSize) {
        super(context, providerInfo);

        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public View createAdView(Context context) {
        return adView;
    }

    @Override
    public boolean isValidAd() {
        // Always false for this provider, whatever the state of adView.
        return false;
    }

    @Override
    public boolean isPreloadEnabled() {
        return true;
    }

    @Override
    public void load(Context context) {
        // A destroyed provider reports LoadAdAfterDestroy through the load callback instead of
        // building a new view.
        if (isDestroyed()) {
            logger.error("Provider is destroyed, loadAd:" + getAdUnit());
            AdLoadListener callback = getCallback();
            if (callback != null) {
                callback.onAdFailed("LoadAdAfterDestroy");
            }
            return;
        }
        // A non-Activity context is reported only to the event reporter; the load callback
        // receives no failure in this case.
        if (!(context instanceof Activity)) {
            logger.error("CurrentContext must be activity");
            getEventReporter().onError("CurrentContext must be activity");
        } else {
            if (adSize == null) {
                logger.error("adSize should not be null, failed to load");
                AdLoadListener callback = getCallback();
                if (callback != null) {
                    callback.onAdFailed("InvalidParameter");
                }
                return;
            } else if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
                adView = new MaxAdView(adUnitId, MaxAdFormat.BANNER, (Activity) context);
            } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
                adView = new MaxAdView(adUnitId, MaxAdFormat.MREC, (Activity) context);
            } else {
                logger.error("Unknown adSize, adSize: " + adSize);
                AdLoadListener callback = getCallback();
                if (callback != null) {
                    callback.onAdFailed("InvalidParameter");
                }
                return;
            }

            // The white background is set before the view reaches the callback.
            adView.setBackgroundColor(context.getResources().getColor(R.color.white));

            BannerAdListener listener = new BannerAdListener();
            adView.setListener(listener);

            // The view goes to the host before loadAd, so it can be attached while the request is
            // still running; a later failure surfaces only through the event reporter.
            if (bannerCallback != null) {
                bannerCallback.onAdLoaded(adView);
            }

            // The request is reported just before loadAd, so it precedes the loaded or error event
            // that follows.
            getEventReporter().onRequest();

            adView.loadAd();
        }
    }

    @Override
    public void destroy(Context context) {
        if (adView != null) {
            // SDK destroy errors are logged and swallowed so that adView is still cleared and the
            // base destroy still runs.
            try {
                adView.destroy();
            } catch (Exception e) {
                logger.warn("destroy AdView throw exception", e);
            }
            adView = null;
        }

        super.destroy(context);
    }

    /**
     * Bridges MAX view events to the event reporter: load, load failure (by code only) and click
     * are forwarded, while display, hide, expand and collapse are only logged.
     */
    public class BannerAdListener implements MaxAdViewAdListener {
        @Override
        public void onAdLoaded(MaxAd ad) {
            logger.trace("==> onAdReceive");
            getEventReporter().onLoaded();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            logger.error("==> onAdLoadFailed, errorCode: " + error.getCode() + ", msg: " + error.getMessage());
            getEventReporter().onError("Error code: " + error.getCode());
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
            getEventReporter().onClick();
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            logger.trace("==> onAdExpanded");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            logger.trace("==> onAdCollapsed");
        }
    }

}
