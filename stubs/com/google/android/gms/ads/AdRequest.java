// Stand-in for Google Play services Mobile Ads (play-services-ads), which Maven Central does not serve.
package com.google.android.gms.ads;

/** An ad request; the stand-in's request carries nothing. */
public class AdRequest {
    /** The code of a load that got no ad: the stand-in's answer to every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Builds an AdRequest. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
