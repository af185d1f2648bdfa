// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not serve.
package com.facebook.ads;

/** An ad of any format. */
public interface Ad {
    void destroy();
}
