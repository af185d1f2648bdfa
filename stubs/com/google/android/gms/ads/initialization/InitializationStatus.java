// Stand-in for Google Play services Mobile Ads (play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads.initialization;

/** The state of the SDK once initialized. */
public interface InitializationStatus {
}
