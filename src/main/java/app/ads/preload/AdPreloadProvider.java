/*
 * Contract for a pluggable preloader that fetches ad resources and cover images and reports each
 * unit's preload result through PreloadCallback.
 */
package app.ads.preload;

import android.widget.ImageView;

import ads.config.AdType;

public interface AdPreloadProvider {

    void loadImage(ImageView imageView, String coverUrl);

    boolean preloadAd(String adUnitId, AdType adType, PreloadCallback callback);

    interface PreloadCallback {
        void onPreloadSuccess(String adUnitId, AdType adType);
        void onPreloadFailed(String adUnitId, AdType adType);
    }

}
