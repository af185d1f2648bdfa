/*
 * Serves Audience Network banners as a BannerProvider. The requested AdSize2 height is mapped
 * once, at construction, to one of three SDK sizes. Each load destroys any earlier AdView, builds
 * a fresh one and requests an ad. BannerAdListener relays the SDK events to the event reporter.
 * createAdView returns whatever AdView the latest load built, and destroy releases it.
 */
package app.ads.facebook.provider;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import ad.presenter.model.ProviderInfo;
import ads.config.AdSize2;
import app.ads.provider.BannerProvider;
import app.core.ThLogger;

public class FacebookBannerAdProvider extends BannerProvider {
    public static final ThLogger LOG = ThLogger.forTag(ThLogger.decrypt("210E0C013D08190C2D0E0A310204260B3F1630111F030A1D"));
    /**
     * Null before the first load. It is replaced on every load and cleared by destroy.
     */
    public AdView adView;
    public AdListener adListener;
    public String adUnitId;
    public AdSize adSize;

    public FacebookBannerAdProvider(Context context, ProviderInfo AdProviderEntity, String adUnitId, AdSize2 bannerAdSize) {
        super(context, AdProviderEntity);
        this.adUnitId = adUnitId;
        // The size is fixed here, so every later load reuses it.
        adSize = selectAdSize(bannerAdSize);
    }

    /**
     * Maps by height: 250 or more gives the 250 rectangle, 90 to 249 gives the 90 banner, and
     * anything lower or a null size gives the 50 banner. For example, height 100 yields
     * BANNER_HEIGHT_90.
     */
    public final AdSize selectAdSize(AdSize2 bannerAdSize) {
        if (bannerAdSize == null) {
            return AdSize.BANNER_HEIGHT_50;
        }
        if (bannerAdSize.getHeight() >= 250) {
            return AdSize.RECTANGLE_HEIGHT_250;
        } else if (bannerAdSize.getHeight() >= 90) {
            return AdSize.BANNER_HEIGHT_90;
        }
        return AdSize.BANNER_HEIGHT_50;
    }

    @Override
    public View createAdView(Context context) {
        // Returns the view from the latest load, or null before any load or after destroy. The
        // context argument is not used.
        return adView;
    }

    @Override
    public void load(Context context) {
        // A destroyed provider creates no new AdView, so a late load call cannot bring it back.
        if (isDestroyed()) {
            LOG.warn("Provider is destroyed, loadAd:" + getAdUnit());
            return;
        }

        // The previous view is released before it is replaced. A throw from destroy is only
        // logged, so the new load still goes ahead.
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
                LOG.warn("destroy AdView throw exception", e);
            }
        }

        adView = new AdView(getContext(), adUnitId, adSize);

        adListener = new BannerAdListener();

        try {
            // onRequest is reported before loadAd. A synchronous failure is therefore counted as a
            // request and then reported through the callback.
            getEventReporter().onRequest();
            adView.loadAd(
                    adView.buildLoadAdConfig()
                            .withAdListener(adListener)

                            .build());
        } catch (Exception e) {
            LOG.error(e);
            // With no callback set, the failure is only logged.
            if (getCallback() != null) {
                getCallback().onAdFailed(e.getMessage());
            }
        }
    }


    @Override
    public boolean isValidAd() {
        return false;
    }


    @Override
    public void destroy(Context context) {
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
                LOG.warn("destroy AdView throw exception", e);
            }
            // Clearing the reference lets destroy run twice without touching an already destroyed
            // view.
            adView = null;
        }

        adListener = null;
        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public class BannerAdListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // errorMsg stays null when the SDK passes no error, and that null is what the reporter
            // receives.
            String errorMsg = null;
            if (adError != null) {
                errorMsg = "errorCode: " + adError.getErrorCode()
                        + ", errorMessage: " + adError.getErrorMessage();
            }
            LOG.trace("Failed to load Facebook banner, " + errorMsg + ", adUnitId: "
                    + adUnitId);
            getEventReporter().onError(errorMsg);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LOG.trace("onAdLoaded");
            getEventReporter().onLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LOG.trace("onAdOpened");
            getEventReporter().onClick();
        }


        @Override
        public void onLoggingImpression(Ad ad) {
            LOG.trace("onLoggingImpression");
            getEventReporter().onImpression();
        }
    }

}
