/*
 * Decides whether an ad may be shown now by combining enablement checks with time-based throttles.
 * canShowAd first runs isAdEnabled, which rejects null ads, the isAlwaysShowAds state, disabled
 * presenters and ads still inside the delay since the last request. It then runs
 * shouldShowByIntervals, which applies the global interstitial gap, the presenter's own interval
 * and the configured gaps after other ads. canShowWithoutIntervalLimit skips the interval checks
 * when AdConfigs disables them for the ad type. Timestamps come from AdDataManager and are
 * compared with System.currentTimeMillis.
 */
package app.ads;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import app.core.ThLogger;
import ads.config.AdDataManager;
import ad.presenter.model.AdPresenterEntity;
import ads.presenter.AdFormat;

public class AdShowPolicy {
    public final static ThLogger logger = ThLogger.forTag("AdLoadShowPolicyHelper");

    /**
     * Blocks only while 0 < elapsed < interval, in milliseconds: an interval of 60000 and a show
     * 30 s ago gives false. A zero last-show time, or a clock that moved backwards, allows the
     * show.
     */
    public static boolean shouldShowByAdsInternalLimit(AdPresenterEntity ad) {
        long internalLimit = AdDataManager.getInstance().getPresenterInterval(ad);
        long elapsed = System.currentTimeMillis() - AdDataManager.getInstance().getLastShowTime(ad);
        if (elapsed > 0 && elapsed < internalLimit){
            logger.trace("Ads ("+ad+") is within the ads internal limitation("+internalLimit+")");
            return false;
        }
        return true;
    }

    public static boolean shouldShowByGlobalInterstitialLimit(AdPresenterEntity ad) {
        long globalInterstitialInternalLimit = AdConfigs.getGlobalInterstitialInterval(0L);
        // A limit of 0 or below, the default passed here, turns this check off; a zero last
        // interstitial time means none has been shown.
        if(globalInterstitialInternalLimit <= 0L){ return true; }

        long lastInterstitialShowTime = AdDataManager.getInstance().getGlobalInterval();
        if(lastInterstitialShowTime <= 0L){ return true; }

        long elapsed = System.currentTimeMillis() - lastInterstitialShowTime;
        if (elapsed > 0 && elapsed < globalInterstitialInternalLimit){
            logger.trace("Interstitial Ad("+ad+") is within the global interstitial ads internal limitation("+ globalInterstitialInternalLimit +")");
            return false;
        }
        return true;
    }

    public static boolean shouldShowByDelayTime(AdPresenterEntity ad) {
        // The delay is in seconds and is measured from the global last request time, not from this
        // ad's own. Delay 10 with a request 4 s ago gives 4000 < 10000, so false. A base time in
        // the future allows the show.
        long delayInSeconds = AdDataManager.getInstance().getPresenterDelay(ad);
        if (delayInSeconds <= 0){return true;}//ad show valid

        long now = System.currentTimeMillis();
        long baseTime = AdDataManager.getInstance().getLastRequestTime();
        if(now >= baseTime && now - baseTime < delayInSeconds * 1000){
            logger.trace("Ads ("+ad+") is within the delay time, skip showing, delayInSeconds="+delayInSeconds);
            return false;
        }
        return true;
    }

    public static boolean canShowAd(AdPresenterEntity ad, Context context) {
        if(!isAdEnabled(ad)){
            return false;
        }
        return shouldShowByIntervals(ad);
    }

    public static boolean canShowWithoutIntervalLimit(AdPresenterEntity ad) {
        if(!isAdEnabled(ad)){
            return false;
        }
        // Config can waive intervals per ad type, but the enablement checks above still apply.
        if(AdConfigs.isIntervalLimitDisabled(ad.getType().getLabel())){
            return true;
        }

        return shouldShowByIntervals(ad);
    }

    public static boolean shouldShowByIntervalOfTwoAds(AdPresenterEntity ad) {
        // Each pair is (other ad name, minimum gap in ms). Ads never shown are skipped, and any
        // failing pair blocks: ("x", 30000) with x shown 10 s ago returns false. A negative
        // elapsed time also blocks here, unlike in the other checks.
        List<Pair<String, Long>> intervals = AdConfigs.getIntervalBetweenOtherAds(ad);
        if(intervals != null && intervals.size() > 0){
            for (Pair<String, Long> intervalPair : intervals) {
                String anotherAdName = intervalPair.first;
                long minIntervalInMills = intervalPair.second;
                long mostRecentShowTime = AdDataManager.getInstance().getLastShowTime(anotherAdName);
                if(mostRecentShowTime <= 0){
                    logger.trace("No last show time of "+anotherAdName+", return true for shouldShowByIntervalOfTwoAds");
                    continue;
                }
                long elapsed = System.currentTimeMillis() - mostRecentShowTime;
                if(elapsed >= 0 && elapsed >= minIntervalInMills){
                    logger.trace("The show interval "+elapsed+" between "+ad+" and "+anotherAdName+" is larger than min interval of two ads "+minIntervalInMills);
                } else {
                    logger.trace("The show interval "+elapsed+" between "+ad+" and "+anotherAdName+" is less than min interval of two ads "+minIntervalInMills);
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAdEnabled(AdPresenterEntity ad){
        final AdDataManager adDataManager = AdDataManager.getInstance();
        if(ad == null){
            logger.trace("Ad is disabled, adPresenterStr is empty");
            return false;
        }
        // When isAlwaysShowAds reports true, the ad is treated as disabled.
        if(adDataManager.isAlwaysShowAds()){
            logger.trace("Ad is disabled, shouldNeverShowAd, adPresenterStr: "+ad);
            return false;
        }
        if(!adDataManager.isPresenterEnabled(ad)){
            logger.trace("Ad is disabled, adPresenterStr: "+ad);
            return false;
        }

        return shouldShowByDelayTime(ad);
    }

    /**
     * && binds tighter than ||, so the condition reads as (interstitial and globally blocked) or
     * blocked by the presenter's own interval. Only after both pass are the gaps after other ads
     * checked.
     */
    public static boolean shouldShowByIntervals(AdPresenterEntity ad) {
        // The global interstitial limit only applies to interstitial ads
        if(ad.getType() == AdFormat.Interstitial && !shouldShowByGlobalInterstitialLimit(ad) || !shouldShowByAdsInternalLimit(ad)){
            return false;
        }
        return shouldShowByIntervalOfTwoAds(ad);
    }
}
