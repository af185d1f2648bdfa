/*
 * Wraps an Audience Network rewarded video as a RewardedVideoProvider. load creates a new ad and
 * requests it. RewardedVideoEventListener relays load, error, click, impression, completion and
 * close to the provider listener. initAd shows the ad only once it is loaded. The rewardedVideoAd
 * field is shared by these methods and released by destroy.
 */
package app.ads.facebook.provider;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import ad.presenter.model.ProviderInfo;
import app.ads.provider.RewardedVideoProvider;
import app.core.ThLogger;

public class FacebookRewardedVideoAdProvider extends RewardedVideoProvider {
    public static final ThLogger LOG = ThLogger.forTag(
            ThLogger.decrypt("210E0C013D08190C3D0A133E1512020B390D3B0219260B3F1630111F030A1D"));

    public RewardedVideoAdListener rewardedListener;
    public RewardedVideoAd rewardedVideoAd;
    public String adUnitId;

    public FacebookRewardedVideoAdProvider(Context context, ProviderInfo adProviderEntity, String adUnitId) {
        super(context, adProviderEntity);

        this.adUnitId = adUnitId;
    }

    @Override
    public void initAd(Context context) {
        // Both guards only log and return, so a missing or unloaded ad never reports onShow.
        if (rewardedVideoAd == null) {
            LOG.error("mRewardedVideoAd is null");
            return;
        }

        // Checking isAdLoaded keeps show from being called on an ad that is still loading or has
        // failed.
        if (!rewardedVideoAd.isAdLoaded()) {
            LOG.error("RewardedVideoAd not loaded. Failed to show.");
            return;
        }

        rewardedVideoAd.show();
        getListener().onShow();
    }

    @Override
    public boolean isStarted() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public void load(Context context) {

        // Built with the context passed in, not getContext(). The new ad replaces the field's
        // earlier value.
        rewardedVideoAd = new RewardedVideoAd(context, adUnitId);

        rewardedListener = new RewardedVideoEventListener();

        // onRequest is reported before loadAd, so the listener sees the request ahead of any SDK
        // callback.
        getListener().onRequest();
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedListener)
                        .build());
    }

    @Override
    public void destroy(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // Clearing the field makes isStarted false and keeps a second destroy from reaching
            // the SDK.
            rewardedVideoAd = null;
        }
        rewardedListener = null;
        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public long getDefaultTimeout() {
        // 1800000 is half of the 3600000 that the interstitial provider returns.
        return 1800000L;
    }

    public class RewardedVideoEventListener implements RewardedVideoAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // errorMsg stays null when no AdError is supplied, and the listener receives that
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
            LOG.trace("onRewardedVideoAdLoaded");
            getListener().onLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            LOG.trace("onRewardedVideoAdOpened. Ad Click.");
            getListener().onClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LOG.trace("onLoggingImpression. ");
            getListener().onImpression();
        }

        @Override
        public void onRewardedVideoCompleted() {
            LOG.trace("onRewardedVideoCompleted.");
            // Completion and closing arrive as separate callbacks, so onRewardEarned and
            // onAdRefresh are reported independently.
            getListener().onRewardEarned();
        }

        @Override
        public void onRewardedVideoClosed() {
            LOG.trace("onRewardedVideoAdClosed.");
            // Closing is forwarded as onAdRefresh, the same event the interstitial sends on
            // dismissal.
            getListener().onAdRefresh();
        }
    }

}
