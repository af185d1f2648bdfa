// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not serve.
package com.facebook.ads;

/** Hears the events of an ad. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
