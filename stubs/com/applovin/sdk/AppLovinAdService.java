// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Loads full-screen ads; every load reports no fill on the main thread. */
public class AppLovinAdService {
    /** The error code of a load that got no ad: the stand-in's answer to every load. */
    private static final int NO_FILL = 204;

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        reportNoFill(listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        reportNoFill(listener);
    }

    /** Tells the listener on the main thread that no ad filled the request. */
    private static void reportNoFill(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
