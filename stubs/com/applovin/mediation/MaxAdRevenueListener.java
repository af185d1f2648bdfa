// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** Hears the revenue an ad earned. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
