// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not serve.
package com.facebook.ads;

/** The banner sizes: full width, 50 or 90 dp high, or a 250 dp high rectangle. */
public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
