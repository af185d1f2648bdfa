// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** A banner view; each load goes through the SDK's ad service, which reports no fill. */
public class AppLovinAdView extends RelativeLayout {
    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        this(adSize, context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setAdClickListener(AppLovinAdClickListener adClickListener) {
    }

    public void loadNextAd() {
        if (adLoadListener != null) {
            AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, adLoadListener);
        }
    }

    public void destroy() {
        adLoadListener = null;
    }
}
