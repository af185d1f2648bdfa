/*
 * Loads and shows an Admob rewarded ad. load reports a request and calls RewardedAd.load; when the
 * context is not an Activity it logs a warning but loads anyway. The loaded ad is held in
 * rewardedVideoAd, which isStarted reports. initAd attaches RewardedFullScreenCallback and, for an
 * Activity context, shows the ad with RewardEarnedListener, which passes earned rewards to
 * getCallback(). The reference is dropped on dismissal, on a failed show or on destroy.
 */
package ads.admob.provider;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.RewardedVideoProvider;
import app.ads.provider.callback.RewardListener;

public class AdmobRewardedVideoAdProvider extends RewardedVideoProvider {
    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("260B020B3D3513100E1D003A03200E0B0A0B1E03261500190D3B0204"));
    public final String adUnitId;
    /**
     * Non-null from a successful load until dismissal, show failure or destroy.
     */
    public RewardedAd rewardedVideoAd;

    public AdmobRewardedVideoAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
    }

    /**
     * Logs and returns when nothing is loaded. The full-screen callback is attached for any
     * context, but show only runs with an Activity, so other contexts leave the ad loaded and
     * unshown.
     */
    @Override
    public void initAd(Context context) {
        if (this.rewardedVideoAd == null) {
            logger.error("mRewardedVideoAd is null");
            return;
        }

        this.rewardedVideoAd.setFullScreenContentCallback(new AdmobRewardedVideoAdProvider.RewardedFullScreenCallback());
        if (context instanceof Activity) {
            this.rewardedVideoAd.show((Activity) context, new AdmobRewardedVideoAdProvider.RewardEarnedListener());
        }
    }

    @Override
    public boolean isStarted() {
        return this.rewardedVideoAd != null;
    }

    @Override
    public void load(Context context) {
        // A non-Activity context only triggers a warning; the request still goes out with that
        // context.
        if (!(context instanceof Activity)) {
            logger.error("It's important to use an Activity context instead of an Application context when calling MobileAds.getRewardedVideoAdInstance(). If your ad placement is configured for mediation, this context is passed to mediation adapters, and several adapters require an Activity context to load ads.");
        }

        // onRequest is reported before the load starts. This method has no try block, so an
        // exception thrown here reaches the caller.
        this.getListener().onRequest();
        RewardedAd.load(context, this.adUnitId, new AdRequest.Builder().build(), new AdmobRewardedVideoAdProvider.RewardedVideoLoadCallback());
    }

    /**
     * Detaches the callback and drops the ad before base teardown, so isStarted() returns false
     * afterwards.
     */
    @Override
    public void destroy(Context context) {
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.setFullScreenContentCallback(null);
            this.rewardedVideoAd = null;
        }

        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public long getDefaultTimeout() {
        return 1800000L;
    }

    public class RewardedFullScreenCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdmobRewardedVideoAdProvider.logger.trace("==> onAdDismissedFullScreenContent, " + AdmobRewardedVideoAdProvider.this.getAdUnit());
            // onAdRefresh runs while the ad is still stored; clearing the reference afterwards
            // makes isStarted() return false.
            AdmobRewardedVideoAdProvider.this.getListener().onAdRefresh();
            AdmobRewardedVideoAdProvider.this.rewardedVideoAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            AdmobRewardedVideoAdProvider.logger.error("==> onAdFailedToShowFullScreenContent, ErrorCode: " + adError.getCode() + ", Message: " + adError.getMessage());
            // Detaching the callback keeps later events from this ad away from the provider before
            // the reference is dropped.
            AdmobRewardedVideoAdProvider.this.rewardedVideoAd.setFullScreenContentCallback(null);
            AdmobRewardedVideoAdProvider.this.rewardedVideoAd = null;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdmobRewardedVideoAdProvider.logger.trace("==> onAdShowedFullScreenContent, " + AdmobRewardedVideoAdProvider.this.getAdUnit());
            AdmobRewardedVideoAdProvider.this.getListener().onShow();
        }

        @Override
        public void onAdImpression() {
            AdmobRewardedVideoAdProvider.logger.trace("==> onAdImpression, " + AdmobRewardedVideoAdProvider.this.getAdUnit());
            AdmobRewardedVideoAdProvider.this.getListener().onImpression();
        }
    }

    /**
     * Reward events go to getCallback(); when it returns null, the reward is only logged.
     */
    public class RewardEarnedListener implements OnUserEarnedRewardListener {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            AdmobRewardedVideoAdProvider.logger.trace("==> onUserEarnedReward, " + AdmobRewardedVideoAdProvider.this.getAdUnit() + ", Type: " + rewardItem.getType() + ", amount: " + rewardItem.getAmount());
            RewardListener rewardListener = AdmobRewardedVideoAdProvider.this.getCallback();
            if (rewardListener != null) {
                rewardListener.onRewardEarned();
            }
        }
    }

    public class RewardedVideoLoadCallback extends RewardedAdLoadCallback {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            AdmobRewardedVideoAdProvider.logger.trace("==> onRewardedVideoAdLoaded, " + AdmobRewardedVideoAdProvider.this.getAdUnit());
            // Stored before the listener runs, so isStarted() is already true inside onLoaded.
            AdmobRewardedVideoAdProvider.this.rewardedVideoAd = rewardedAd;
            AdmobRewardedVideoAdProvider.this.getListener().onLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AdmobRewardedVideoAdProvider.logger.trace("==> onRewardedVideoAdFailedToLoad. ErrorCode: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage());
            // Only the numeric code is reported: for example, code 3 becomes the message
            // "ErrorCode: 3". The SDK's message text is only logged.
            AdmobRewardedVideoAdProvider.this.getListener().onError("ErrorCode: " + loadAdError.getCode());
        }
    }
}
