// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

/** The configuration the SDK got when it initialized. */
public interface AppLovinSdkConfiguration {
}
