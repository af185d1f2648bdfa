/*
 * Loads AppLovin MAX native ads whose view comes prebuilt from the SDK. startLoad creates a
 * MaxNativeAdLoader on the provider's context and attaches NativeAdListener and RevenueListener.
 * NativeAdListener stores the loaded ad and its view, and createView returns that view. Events go
 * to nullListener. No Activity is required, and fetchAdData, getCoverUrl and hasCoverImage expose
 * no ad content.
 */
package app.ads.applovin.max;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import app.core.ThLogger;
import ad.presenter.model.AdViewHolder;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.NativeProvider;
import app.core.base.ads.provider.data.NativeAdData;

public class ApplovinMaxNativeAdProvider extends NativeProvider {
    public static final ThLogger logger = ThLogger.forTag("ApplovinMaxNativeAdProvider");
    public final String adUnitId;
    /**
     * Set by onNativeAdLoaded and kept so the loader can destroy it on replacement or in destroy.
     */
    public MaxAd nativeAd;
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * The SDK-rendered view of the current ad, null until the first successful load.
     */
    public MaxNativeAdView nativeAdView;

    public ApplovinMaxNativeAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
    }

    @Override
    public NativeAdData fetchAdData() {
        return null;
    }

    @Override
    public View createView(Context context, AdViewHolder adViewHolder) {
        // The holder is ignored; the caller gets the SDK's view, or null if nothing has loaded.
        return nativeAdView;
    }

    @Override
    public void startLoad() {
        // A fresh loader is built on every call, using getContext rather than an Activity.
        this.nativeAdLoader = new MaxNativeAdLoader(adUnitId, getContext());
        this.nativeAdLoader.setNativeAdListener(new NativeAdListener());
        this.nativeAdLoader.setRevenueListener(new RevenueListener());
        // With UseTemplates on, loadAd runs after the same request notice sent in the other
        // branch.
        if (getAdUnit().getConfig().getBooleanFlag("UseTemplates", false)) {
            this.nullListener.onRequest();
            this.nativeAdLoader.loadAd();
        } else {
            this.nullListener.onRequest();
            this.nativeAdLoader.loadAd();
        }
    }

    @Override
    public void destroy(Context context) {
        // Destroying the ad needs the loader, so this runs only when both exist; errors are logged
        // at trace level and do not stop the cleanup.
        if (!(this.nativeAdLoader == null || this.nativeAd == null)) {
            try {
                this.nativeAdLoader.destroy(this.nativeAd);
            } catch (Throwable trace) {
                logger.trace(trace.toString());
            }
        }
        // Fields are cleared even when the SDK destroy was skipped, so createView returns null
        // afterwards.
        this.nativeAdView = null;
        this.nativeAd = null;
        this.nativeAdLoader = null;
        super.destroy(context);
    }

    /**
     * Seeds a StringBuilder with the given prefix for the revenue log line.
     */
    public StringBuilder createLogBuilder(String s) {
        return new StringBuilder().append(s);
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public boolean hasCoverImage() {
        return false;
    }

    @Override
    public long getTimeout() {
        // 60 * 60 * 1000 ms is 3,600,000 ms, which is one hour.
        return 60 * 60 * 1000L;
    }

    @Override
    public boolean shouldSkipPreload() {
        return true;
    }

    public class NativeAdListener extends MaxNativeAdListener {

        @Override
        public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
            // A missing view or ad is treated as a failure and leaves the previous ad and view in
            // place.
            if (maxNativeAdView == null || ad == null) {
                ApplovinMaxNativeAdProvider.this.nullListener.onError("AD is null after ad loaded");
                return;
            }
            // The older ad is destroyed before it is replaced, so at most one loaded ad is held at
            // a time.
            if (ApplovinMaxNativeAdProvider.this.nativeAd != null) {
                ApplovinMaxNativeAdProvider.this.nativeAdLoader.destroy(ApplovinMaxNativeAdProvider.this.nativeAd);
            }
            ApplovinMaxNativeAdProvider.this.nativeAd = ad;
            ApplovinMaxNativeAdProvider.this.nativeAdView = maxNativeAdView;
            ApplovinMaxNativeAdProvider.logger.trace("==> onAdLoaded");
            ApplovinMaxNativeAdProvider.this.nullListener.onLoaded();
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError maxError) {
            final String message = maxError.getMessage();
            final int code = maxError.getCode();
            ApplovinMaxNativeAdProvider.logger.trace("==> onError, " + message + ", Error Code: " + code);
            // Only the message is forwarded; the error code appears only in the trace log.
            ApplovinMaxNativeAdProvider.this.nullListener.onError(message);
        }

        @Override
        public void onNativeAdClicked(final MaxAd maxAd) {
            ApplovinMaxNativeAdProvider.logger.trace("==> onAdClicked");
            ApplovinMaxNativeAdProvider.this.nullListener.onClick();
        }
    }

    /**
     * Logs impression-level revenue data for each paid impression; nothing is forwarded to
     * listeners.
     */
    public class RevenueListener implements MaxAdRevenueListener {
        @Override
        public void onAdRevenuePaid(final MaxAd maxAd) {
            if (maxAd == null) {
                ApplovinMaxNativeAdProvider.logger.trace("MaxAd ILRD: impression data not available");
            } else {
                ApplovinMaxNativeAdProvider.logger.trace(ApplovinMaxNativeAdProvider.this.createLogBuilder("ILRD: impression data adUnitId= ").append(maxAd.getAdUnitId()).append("data=\n").append(maxAd.toString()).toString());
            }
        }
    }
}
