// Stand-in for Google Play services Mobile Ads (play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads;

/** Hears the events of a banner or native ad load; every method does nothing by default. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
