// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

/** Hears the clicks on an ad. */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
