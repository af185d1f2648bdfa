// Stand-in for AppLovin MAX mediation (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.mediation;

/** A loaded MAX ad; under the stand-in none ever loads. */
public interface MaxAd {
    String getAdUnitId();
}
