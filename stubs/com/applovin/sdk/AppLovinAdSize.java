// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

/** The ad sizes: a 320x50 banner, a 300x250 rectangle and a full-screen interstitial. */
public enum AppLovinAdSize {
    BANNER,
    MREC,
    INTERSTITIAL
}
