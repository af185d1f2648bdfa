// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

/** A loaded AppLovin ad; under the stand-in none ever loads. */
public interface AppLovinAd {
}
