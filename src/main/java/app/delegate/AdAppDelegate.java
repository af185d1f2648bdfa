/*
 * Wires the app's ad stack into the application lifecycle. When remote config is ready, setupAds
 * initializes the shared AdManager once with an image loader, a preload logger, a global ad
 * listener and three vendor factories; a later GTM refresh only refreshes that manager. Both paths
 * then reset the app-open ad unit ids from AppOpenAdConfig. The global listener logs each ad event
 * and starts one native banner preload after a specific placement's impression. For interstitials
 * in the first 24 hours after install, it also counts clicks and impressions in AppPrefs and
 * reports them through EasyTracker.
 */
package app.delegate;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.common.glide.GlideHelper;

import app.ads.card.AdPlacementInfo;
import app.ads.card.AdViewFactory;
import app.ads.card.AppOpenAdConfig;
import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.ads.AdManager;
import app.ads.AdPresenterListener;
import app.ads.AdVendor;
import app.ads.PreloadListener;
import ads.admob.AdmobAdProviderFactory;
import app.ads.applovin.ApplovinFactory;
import ads.config.AdType;
import app.ads.facebook.FacebookAdProviderFactory;
import ads.presenter.AdFormat;
import app.ads.preload.AdPreloadProvider;
import ad.presenter.model.AdPresenterEntity;
import app.tracker.core.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdAppDelegate extends DefaultAppDelegate {
    public static final ThLogger logger = ThLogger.forClass(AdAppDelegate.class);

    /**
     * Runs setupAds before setting the app-open unit ids. setupAds does nothing once AdManager
     * reports it is initialized, but the unit ids are applied again on every call.
     */
    @Override
    public void onRemoteConfigReady(Application application) {
        logger.trace("==> onRemoteConfigReady");
        setupAds(application);
        // Set AppOpen ad unit id
        AppOpenAdManager.getInstance().setAdUnitIds(AppOpenAdConfig.getAppOpenAdUnitIds());
    }

    /**
     * Unlike onRemoteConfigReady, this neither checks for nor performs initialization; it asks the
     * shared AdManager to refresh against the application and then re-applies the app-open unit
     * ids.
     */
    @Override
    public void onGtmRefreshed(Application application) {
        logger.trace("==> onGtmRefreshed");
        AdManager.getInstance().refresh(application);
        // Set AppOpen ad unit id
        AppOpenAdManager.getInstance().setAdUnitIds(AppOpenAdConfig.getAppOpenAdUnitIds());
    }

    @Override
    public void onAppResumed(Application application) {
    }

    public final void setupAds(Application application) {
        // Initialize the ad manager only once
        if (!AdManager.getInstance().isInited()) {
            // The image loader, preload logger and global listener are all attached before init
            // receives the view factory, the vendor list and the placement info.
            AdManager adManager = AdManager.getInstance();
            adManager.setReporter(new AdImageLoader(application));
            adManager.setPreloadConfig(new PreloadLogger());
            adManager.setCallback(new GlobalAdListener(application));
            List<AdVendor> vendors = new ArrayList<>();
            vendors.add(new AdmobAdProviderFactory()); // google admob
            vendors.add(new FacebookAdProviderFactory()); // facebook
            vendors.add(new ApplovinFactory()); // applovin
            adManager.init(application,
                    new AdViewFactory(),
                    vendors,
                    new AdPlacementInfo(application)
            );
        }
    }

    /**
     * Receives AdManager's callbacks for all placements. It keeps only the application, which it
     * needs to read the install time and counters from AppPrefs and to start preloads.
     */
    public class GlobalAdListener implements AdPresenterListener {
        public final Application application;
        public GlobalAdListener(Application application) {
            this.application = application;
        }

        @Override
        public void onAdLoaded(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdRequest, adPresenterStr: " + adPresenter.getDisplayName());
        }

        @Override
        public void onAdShown(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdLoaded, adPresenterStr: " + adPresenter.getDisplayName());

        }

        /**
         * An interstitial click counts only while the current time is at most 24 hours (86,400,000
         * ms) after the stored install time, so a click 30 hours after install leaves the counter
         * untouched. Inside the window the counter is incremented and saved before the event name
         * is chosen.
         */
        @Override
        public void onAdClicked(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdClicked, adPresenterStr: " + adPresenter.getDisplayName());
            // 插屏广告
            if (AdFormat.Interstitial.equals(adPresenter.getType()) && System.currentTimeMillis() - AppPrefs.getInstallTime(application) <=
                    TimeUnit.HOURS.toMillis(24)) {
                int count = AppPrefs.getAdClickedEventCount(application) + 1;
                AppPrefs.setAdClickedEventCount(application, count);
                // Counts 1 to 20 each send their own event, so the 7th click sends ce_1_7. Counts
                // 21 to 49 all send ce_1_20, 50 to 99 send ce_1_50, and 100 or more send ce_1_100,
                // so past 20 the same bucket event repeats for each further click.
                if (count > 0 && count <= 20) {
                    EasyTracker.getInstance().sendEvent("ce_1_"+count, null);
                } else if (count < 50) {
                    EasyTracker.getInstance().sendEvent("ce_1_20", null);
                } else if ( count < 100) {
                    EasyTracker.getInstance().sendEvent("ce_1_50", null);
                } else {
                    EasyTracker.getInstance().sendEvent("ce_1_100", null);
                }
            }
        }

        @Override
        public void onAdClosed(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdLoaded, adPresenterStr: " + adPresenter.getDisplayName());
        }

        /**
         * Impressions use a counter separate from clicks but the same 24-hour window and buckets,
         * sending ce_0_ events. The placement check runs first and for any ad type, so an
         * impression on NB_MemoryBoostTaskResult starts the native banner preload whether or not
         * interstitial counting also applies.
         */
        @Override
        public void onAdImpression(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdShown, adPresenterStr: " + adPresenter);
            if ("NB_MemoryBoostTaskResult".equals(adPresenter.getPlacement())) {
                // 预加载NB_EntryTabCard
                AdManager.getInstance().preloadNativeBanner(application, "NB_EntryTabCard");
            }
            // 插屏广告
            if (AdFormat.Interstitial.equals(adPresenter.getType()) && System.currentTimeMillis() - AppPrefs.getInstallTime(application) <=
                    TimeUnit.HOURS.toMillis(24)) {
                int count = AppPrefs.getAdShownEventCount(application) + 1;
                AppPrefs.setAdShownEventCount(application, count);
                if (count > 0 && count <= 20) {
                    EasyTracker.getInstance().sendEvent("ce_0_"+count, null);
                } else if (count < 50) {
                    EasyTracker.getInstance().sendEvent("ce_0_20", null);
                } else if ( count < 100) {
                    EasyTracker.getInstance().sendEvent("ce_0_50", null);
                } else {
                    EasyTracker.getInstance().sendEvent("ce_0_100", null);
                }
            }
        }

        @Override
        public void onAdError(AdPresenterEntity adPresenter) {
            logger.trace("GlobalAdListener, onAdClosed, adPresenterStr: " + adPresenter.getDisplayName());
        }
    }

    /**
     * 图片加载预加载类
     */
    public class AdImageLoader implements AdPreloadProvider {
        /**
         * Application passed to GlideHelper for both display loads and preloads.
         */
        public final Application application;
        public AdImageLoader(Application application) {
            this.application = application;
        }

        /**
         * Loads the url into the view at immediate priority; the attached listener only logs the
         * outcome.
         */
        @Override
        public void loadImage(ImageView imageView, String url) {
            GlideHelper.withContext(application).load(url).priority(Priority.IMMEDIATE).listener(new ImageLoadListener(url)).into(imageView);
        }

        /**
         * Only starts an asynchronous Glide preload and returns true at once. Success or failure
         * reaches the caller later through ImagePreloadListener, not through this return value.
         */
        @Override
        public boolean preloadAd(@NonNull String url, AdType adType, PreloadCallback listener) {
            logger.trace("Try to preload, url: " + url);
            GlideHelper.withContext(application).load(url).listener(new ImagePreloadListener(url, listener, adType)).preload();
            return true;
        }
        /**
         * Both callbacks return false, which under Glide's RequestListener contract lets the
         * request go on to its target as usual, so display and error handling stay Glide's
         * default.
         */
        public class ImageLoadListener implements RequestListener<Drawable> {
            public final String url;
            public ImageLoadListener(String url) {
                this.url = url;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                logger.error("Fail to load, url: " + url, e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                logger.trace("Success to load, url: " + url);
                return false;
            }
        }

        /**
         * Carries the url and ad type of one preload so the callback learns which image finished.
         * A null callback is accepted, and then only the log line is written.
         */
        public class ImagePreloadListener implements RequestListener<Drawable> {
            public final String url;
            public final PreloadCallback callback;
            public final AdType adType;

            public ImagePreloadListener(String url, PreloadCallback callback, AdType adType) {
                this.url = url;
                this.callback = callback;
                this.adType = adType;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                logger.error("Fail to preload, url: " + url, e);
                if (callback == null) return false;
                callback.onPreloadFailed(url, adType);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                logger.trace("Success to preload, url: " + url);
                if (callback == null) return false;
                callback.onPreloadSuccess(url, adType);
                return false;
            }
        }

    }

    /**
     * Stateless listener given to AdManager as its preload config. Each preload start, failure and
     * success is only written to the trace log by key.
     */
    public static class PreloadLogger implements PreloadListener {
        @Override
        public void onPreloadStarted(String key) {
            logger.trace("Preloading " + key);
        }

        @Override
        public void onPreloadFailed(String key) {
            logger.trace("Failed to preload " + key);
        }

        @Override
        public void onPreloadSucceeded(String key) {
            logger.trace("Preloaded " + key);
        }
    }
}
