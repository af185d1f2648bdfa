// Stand-in for Google Play services Mobile Ads (play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner in dp. */
public class AdSize {
    /** The height the stand-in gives an adaptive banner. */
    private static final int ADAPTIVE_HEIGHT = 50;
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner as wide as given; the stand-in makes it 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, ADAPTIVE_HEIGHT);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
