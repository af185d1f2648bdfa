/*
 * Listener for ad completion and for state changes carrying native data.
 */
package app.ads.provider.callback;

import app.core.base.ads.provider.data.NativeAdData;

public interface AdDisplayListener extends AdStateListener {

    void onAdCompleted();

    void onAdStateChanged(NativeAdData data);

}
