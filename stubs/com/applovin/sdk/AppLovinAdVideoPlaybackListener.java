// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
package com.applovin.sdk;

/** Hears the playback of a video ad. */
public interface AppLovinAdVideoPlaybackListener {
}
