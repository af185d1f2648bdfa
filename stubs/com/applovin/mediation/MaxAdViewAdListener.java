// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** Hears the events of a MAX banner view. */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
