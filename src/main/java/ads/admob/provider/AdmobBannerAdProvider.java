/*
 * Wraps an Admob AdView as a banner provider. Each load call discards any previous AdView and
 * builds a new one with the stored ad unit id and size, then requests an ad. SDK events arrive
 * through BannerAdListener and are forwarded to the base class event reporter. destroy releases
 * the current view before handing off to the base class, and a destroyed provider only logs
 * further loads.
 */
package ads.admob.provider;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.BannerProvider;

public class AdmobBannerAdProvider extends BannerProvider {
    public static final ThLogger logger = ThLogger.forTag("AdmobBannerAdProvider");
    /**
     * Null until the first load and again after destroy; createAdView returns it as it stands.
     */
    public AdView adView;
    public final String adUnitId;
    /**
     * Can be replaced by an adaptive size during load, and the replacement is kept for later
     * loads.
     */
    public AdSize adSize;

    public AdmobBannerAdProvider(Context context, ProviderInfo providerInfo, String adUnitId, AdSize adSize) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    @Override
    public View createAdView(Context context) {
        return this.adView;
    }

    /**
     * The previous view is destroyed first, so only one AdView per provider is alive at a time. A
     * failure while destroying it is logged and the load continues.
     */
    @Override
    public void load(Context context) {
        if (this.isDestroyed()) {
            logger.warn("Provider is destroyed, loadAd:" + this.getAdUnit());
        } else {
            if (this.adView != null) {
                try {
                    this.adView.destroy();
                } catch (Exception ex) {
                    logger.warn("destroy AdView throw exception", ex);
                }
            }

            this.adView = new AdView(context);
            this.adView.setAdUnitId(this.adUnitId);
            // The value from getState() is used as the width passed to the adaptive size call;
            // zero or less skips adaptive sizing even when the config flag is on.
            int containerWidth = this.getState();
            // The adaptive size is only used when the container width is known
            if (containerWidth > 0 && this.getAdUnit().getConfig().getBooleanFlag("use_adaptive_width", false)) {
                this.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, containerWidth);
            }

            this.adView.setAdSize(this.adSize);
            AdmobBannerAdProvider.BannerAdListener adListener = new AdmobBannerAdProvider.BannerAdListener();
            this.adView.setAdListener(adListener);

            // onRequest is reported before loadAd. An exception from building or sending the
            // request becomes an onError report instead of propagating.
            try {
                this.getEventReporter().onRequest();
                AdRequest adRequest = new AdRequest.Builder().build();
                this.adView.loadAd(adRequest);
            } catch (Exception ex) {
                logger.error(ex);
                this.getEventReporter().onError("Exception throws when loadAd. Msg: " + ex.getMessage());
            }

        }
    }

    /**
     * Destroys and clears the view before the base class teardown. A throw from AdView.destroy is
     * logged, so teardown still completes.
     */
    @Override
    public void destroy(Context context) {
        if (this.adView != null) {
            try {
                this.adView.destroy();
            } catch (Exception ex) {
                logger.warn("destroy AdView throw exception", ex);
            }

            this.adView = null;
        }

        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public boolean isValidAd() {
        return false;
    }

    /**
     * Maps SDK banner events to reporter calls; onAdOpened is reported as a click.
     */
    public class BannerAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AdmobBannerAdProvider.logger.trace("==> onAdFailedToLoad " + AdmobBannerAdProvider.this.getAdUnit() + "ErrorCode: " + loadAdError.getCode() + ", Message: " + loadAdError.getMessage());
            AdmobBannerAdProvider.this.getEventReporter().onError(loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            AdmobBannerAdProvider.logger.trace("onAdImpression");
            AdmobBannerAdProvider.this.getEventReporter().onImpression();
        }

        @Override
        public void onAdLoaded() {
            AdmobBannerAdProvider.logger.trace("onAdLoaded");
            AdmobBannerAdProvider.this.getEventReporter().onLoaded();
        }

        @Override
        public void onAdOpened() {
            AdmobBannerAdProvider.logger.trace("onAdOpened");
            AdmobBannerAdProvider.this.getEventReporter().onClick();
        }
    }
}
