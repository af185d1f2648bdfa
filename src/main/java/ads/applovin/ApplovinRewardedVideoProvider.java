/*
 * Loads and shows an AppLovin incentivized (rewarded) interstitial. load requires an Activity
 * context, creates a new incentivized ad for the zone or the default placement, and preloads it.
 * isStarted and initAd then depend on the SDK's ready flag before anything is shown. initAd passes
 * reward, display and click listeners whose callbacks are posted through a Handler to the
 * constructing thread and turned into click, refresh and reward events, while the preload listener
 * yields loaded and error events. destroy drops the ad, so a later initAd does nothing until the
 * next load.
 */
package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import app.core.ThLogger;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.RewardedVideoProvider;

public class ApplovinRewardedVideoProvider extends RewardedVideoProvider {

    public static final ThLogger LOG = ThLogger.forTag("ApplovinRewardedVideoAdProvider");

    public AppLovinIncentivizedInterstitial incentivizedAd;
    public String adUnitId;

    public Handler handler = new Handler();

    public ApplovinRewardedVideoProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
    }

    @Override
    public boolean isStarted() {
        // True only once a load has created the ad and the SDK reports it ready. Before load and
        // after destroy the field is null, which gives false.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();

    }

    @Override
    public void load(Context context) {
        // A non-Activity context fails the load through the callback, if one is set, before any ad
        // object is created or a request is reported.
        if (!(context instanceof Activity)) {
            LOG.error("currentContext must be Activity");
            app.ads.provider.callback.RewardListener listener = getCallback();
            if (listener != null) {
                listener.onAdFailed("LoadAdAfterDestroy");
            }
            return;
        }

        // Each load replaces the previous ad object. An empty unit id uses the SDK's default
        // placement.
        if (TextUtils.isEmpty(adUnitId)) {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(context));
        } else {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(adUnitId, AppLovinSdk.getInstance(context));
        }

        getListener().onRequest();
        // The preload result arrives in RewardedLoadListener and is posted to the handler.
        incentivizedAd.preload(new RewardedLoadListener());
    }

    @Override
    public void initAd(Context context) {
        // Both guards only log and return, so no error event reaches the listener when there is no
        // ad or it is not ready yet.
        if (incentivizedAd == null) {
            LOG.error("mRewardedVideoAd is null");
            return;
        }
        if (!incentivizedAd.isAdReadyToDisplay()) {
            LOG.error("RewardedVideoAd not loaded. Failed to show.");
            return;
        }
        // The null argument stands in the video playback listener position, so playback start and
        // end are not observed.
        incentivizedAd.show(context, new RewardListener(), null, new RewardedDisplayListener(), new RewardedClickListener());
        // onShow is reported right after show is requested, not from adDisplayed.
        getListener().onShow();
    }

    @Override
    public void destroy(Context context) {
        // Dropping the reference makes isStarted false and turns initAd into a log-only return
        // until the next load.
        if (incentivizedAd != null) {
            incentivizedAd = null;
        }
        super.destroy(context);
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


    public class RewardedDisplayListener implements AppLovinAdDisplayListener {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LOG.trace("onAdShow");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Closing the ad is forwarded as onAdRefresh.
            LOG.trace("onAdClose");
            handler.post(new RewardedHiddenRunnable());
        }

        public class RewardedHiddenRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onAdRefresh();
            }
        }
    }

    public class RewardListener implements AppLovinAdRewardListener {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            LOG.trace("userRewardVerified");
            // Only a verified reward reaches onRewardEarned. Over-quota, rejected and
            // failed-validation outcomes are only logged.
            handler.post(new RewardGrantedRunnable());
        }

        public class RewardGrantedRunnable implements Runnable{

            @Override
            public void run() {
                // The reward callback is looked up when the runnable runs, and skipped if none is
                // set at that moment.
                app.ads.provider.callback.RewardListener callback = getCallback();
                if (callback != null) {
                    callback.onRewardEarned();
                }
            }
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            LOG.trace("userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            LOG.trace("userRewardRejected");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            LOG.trace("validationRequestFailed");
        }
    }

    public class RewardedLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LOG.trace("adReceived");
            handler.post(new RewardedLoadedRunnable());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // The message is built once, for example "onAdError, ErrorCode: 5" for code 5, and the
            // same text is both logged and passed to onError.
            String failMsg = "onAdError, ErrorCode: " + errorCode;
            LOG.trace(failMsg);
            handler.post(new RewardedFailRunnable(failMsg));

        }

        public class RewardedLoadedRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onLoaded();
            }
        }

        public class RewardedFailRunnable implements Runnable{
            public final String message;

            public RewardedFailRunnable(String failMsg) {
                this.message = failMsg;
            }

            @Override
            public void run() {
                getListener().onError(message);
            }
        }
    }

    public class RewardedClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LOG.trace("adClicked");
            // Clicks are posted to the handler so onClick runs on the provider's thread.
            handler.post(new RewardedClickRunnable());
        }

        public class RewardedClickRunnable implements Runnable{
            @Override
            public void run() {
                getListener().onClick();
            }
        }
    }
}
