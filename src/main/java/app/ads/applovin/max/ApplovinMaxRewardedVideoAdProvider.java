/*
 * Loads and shows AppLovin MAX rewarded videos and reports the reward. load gets the ad from
 * MaxRewardedAd.getInstance for the Activity, attaches RewardedAdListener and requests it; initAd
 * displays it when ready. RewardedAdListener sends load, failure, click and refresh events to the
 * listener, and sends the earned reward to the reward callback. load must succeed with an Activity
 * before initAd, which reads rewardedAd without a null check.
 */
package app.ads.applovin.max;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.RewardedVideoProvider;
import app.ads.provider.callback.RewardListener;

public class ApplovinMaxRewardedVideoAdProvider extends RewardedVideoProvider {

    public static final ThLogger logger = ThLogger.forTag("ApplovinMaxRewardedVideoAdProvider");

    public final String adUnitId;

    /**
     * Set by load through the SDK's getInstance and cleared by destroy.
     */
    public MaxRewardedAd rewardedAd;

    public ApplovinMaxRewardedVideoAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);

        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public void initAd(Context context) {
        logger.trace("showAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());
        // onShow is sent even when the ad is not ready and nothing is displayed.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
        getListener().onShow();
    }

    @Override
    public boolean isStarted() {
        // True only after a load produced an ad that the SDK reports ready; false before load and
        // after destroy.
        return this.rewardedAd != null && this.rewardedAd.isReady();
    }

    @Override
    public long getDefaultTimeout() {
        // 30 * 60 * 1000 ms is 1,800,000 ms, which is thirty minutes.
        return 30 * 60 * 1000L;
    }

    @Override
    public void load(Context context) {
        logger.trace("loadAd, provider entity: " + getAdUnit() + ", ad unit id:" + getAdUnitId());
        if (!(context instanceof Activity)) {
            logger.error("CurrentContext must be activity");
            getListener().onError("CurrentContext must be activity");
        } else {
            this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) context);
            this.rewardedAd.setListener(new RewardedAdListener());

            // The request event is sent before loadAd so it precedes the loaded or error event.
            getListener().onRequest();

            this.rewardedAd.loadAd();
        }
    }

    @Override
    public void destroy(Context context) {
        logger.trace("destroy RewardedAd");
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        super.destroy(context);
    }

    public class RewardedAdListener implements MaxRewardedAdListener {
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
            logger.trace("onAdDisplayed");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            logger.error("==> onAdDisplayFailed, errorCode: " + error.getCode() + ", msg: " + error.getMessage());
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            logger.trace("onAdHidden");

            // Hiding the ad is reported as a refresh, the only event sent when the video closes.
            getListener().onAdRefresh();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            logger.trace("onAdClicked");
            getListener().onClick();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            logger.trace("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            logger.trace("onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            logger.trace("onUserRewarded");
            // The reward reaches only the reward callback, not the event listener; with no
            // callback set it is dropped.
            RewardListener cb = getCallback();
            if (cb != null) {
                cb.onRewardEarned();
            }
        }
    }

}
