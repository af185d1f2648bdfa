// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which Maven Central does not serve.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** The view that shows a native ad's media or icon; with no ad it stays empty. */
public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
