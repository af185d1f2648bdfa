/*
 * Process-wide entry point that passes preloading and image loading to an AdPreloadProvider set
 * through setPreloader; until one is set, both calls only log and do nothing.
 */
package app.ads.preload;

import android.widget.ImageView;

import app.core.ThLogger;
import ads.config.AdType;

public class AdPreloader {

    public static ThLogger logger = ThLogger.forTag(ThLogger.decrypt("260B3D012C0803150C0A342D021A080E0B27300902150003083A15"));

    public static volatile AdPreloader instance;

    public AdPreloadProvider preloader;

    /**
     * Double-checked locking on the volatile instance creates exactly one AdPreloader even when
     * several threads make the first call at once.
     */
    public static AdPreloader getInstance() {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                if (instance == null) {
                    instance = new AdPreloader();
                }
            }
        }
        return instance;
    }

    public void setPreloader(AdPreloadProvider preloader) {
        this.preloader = preloader;
    }

    public boolean preloadAd(String adUnitId, AdType type, AdPreloadProvider.PreloadCallback callback){
        if (preloader != null) {
            // Returns the provider's answer; with no provider set it returns false and the
            // callback is never called.
            return preloader.preloadAd(adUnitId, type, callback);
        } else {
            logger.trace("AdResourcePreloader not set, cancel load: " + adUnitId);
            return false;
        }
    }

    public void loadImage(ImageView imageView, String coverUrl) {
        if (preloader != null) {
            preloader.loadImage(imageView, coverUrl);
        } else {
            logger.trace("AdResourcePreloader not set, cancel load: " + coverUrl);
        }
    }

}
