// Stand-in for Google Play services Mobile Ads (play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads;

/** The media (image or video) of a native ad. */
public interface MediaContent {
    float getAspectRatio();
}
