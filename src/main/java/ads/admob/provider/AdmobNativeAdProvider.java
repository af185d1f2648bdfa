/*
 * Loads an Admob native ad through AdLoader and binds it into views supplied by the caller.
 * startLoad builds video and AdChoices options from the ad unit config. The loaded ad arrives in
 * onNativeAdLoaded, which stores it unless the provider was destroyed in the meantime. fetchAdData
 * exposes the text and icon fields. createView wraps the caller's AdViewHolder layout in a
 * NativeAdView, adds a media view to the content container and binds the ad. Load failures, clicks
 * and impressions come through NativeAdListener2 and are forwarded to getNullListener().
 */
package ads.admob.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.core.ThLogger;
import ad.presenter.model.AdViewHolder;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.NativeProvider;
import app.core.base.ads.provider.data.NativeAdData;
import app.remoteconfig.JsonObjectReader;
import com.welvelix.common.aspect.admob.AspectAdmobMediaView;

public class AdmobNativeAdProvider extends NativeProvider {
    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("260B020B3D2917130619011E03261500190D3B0204"));
    public final String adUnitId;
    /**
     * Set only by onNativeAdLoaded and cleared by destroy. fetchAdData, getAdAspectRatio and
     * createView fall back to null or 0 while it is null.
     */
    public NativeAd nativeAd;
    /**
     * Created fresh on each startLoad and cleared by destroy.
     */
    public AdListener adListener;


    public AdmobNativeAdProvider(Context context, ProviderInfo providerInfo, String adUnitId) {
        super(context, providerInfo);
        this.adUnitId = adUnitId;
    }

    /**
     * Returns null when no ad is loaded. Headline, body and call to action are copied as given.
     * iconUrl is filled only when the icon and its URI are both present; otherwise it keeps
     * NativeAdData's default.
     */
    @Override
    public NativeAdData fetchAdData() {
        if (nativeAd == null) {
            return null;
        }

        NativeAdData nativeAdData = new NativeAdData();
        nativeAdData.title = nativeAd.getHeadline();
        nativeAdData.description = nativeAd.getBody();
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            nativeAdData.iconUrl = nativeAd.getIcon().getUri().toString();
        }

        nativeAdData.callToAction = nativeAd.getCallToAction();
        return nativeAdData;
    }

    @Override
    public void startLoad() {
        adListener = new NativeAdListener2();
        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        JsonObjectReader adConfig = this.getAdUnit().getConfig();
        // When the VideoMuted flag is absent, the value defaults to isAutoRefresh(), so
        // auto-refreshing slots start muted unless the config says otherwise.
        boolean videoMuted = adConfig.getBooleanFlag("VideoMuted", isAutoRefresh());

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(videoMuted);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);

        logger.trace("VideoStartMuted: " + videoMuted);
        // AdChoices placement is set only when the key exists; the 1 is just getIntField's
        // fallback, and without the key the SDK default applies.
        if (adConfig.has("AdChoicesPosition")) {
            int adChoicesPosition = adConfig.getIntField("AdChoicesPosition", 1);
            nativeAdOptionsBuilder.setAdChoicesPlacement(adChoicesPosition);
        }

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this.getContext(), this.adUnitId);
        // Successful loads go to onNativeAdLoaded, while failures and interaction events go to
        // adListener.
        adLoaderBuilder.forNativeAd(loadedAd -> this.onNativeAdLoaded(loadedAd));
        adLoaderBuilder.withAdListener(this.adListener);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptionsBuilder.build());
        AdLoader adLoader = adLoaderBuilder.build();
        // onRequest is reported before loadAd, so the listener sees the request even if the load
        // then fails.
        this.getNullListener().onRequest();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Destroys any held ad before clearing both fields and running base teardown.
     */
    @Override
    public void destroy(Context context) {
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        this.nativeAd = null;
        this.adListener = null;
        super.destroy(context);
    }

    /**
     * Returns 0 when there is no ad or no media content; otherwise returns the media content's own
     * aspect ratio.
     */
    @Override
    public float getAdAspectRatio() {
        if (nativeAd == null) {
            return 0.0f;
        }
        MediaContent videoController = nativeAd.getMediaContent();
        if (nativeAd.getMediaContent() == null) {
            return 0.0f;
        }
        return videoController.getAspectRatio();
    }

    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after destroy is destroyed at once and is never stored or reported.
        if (this.isDestroyed()) {
            nativeAd.destroy();
            return;
        }

        logger.trace("==> onUnifiedNativeAdLoaded");
        this.nativeAd = nativeAd;
        this.getNullListener().onLoaded();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    /**
     * Requires isLoaded() and a stored ad; otherwise it tracks an error and returns null. The
     * holder's rootLayout goes inside a new NativeAdView at full width and wrapped height (-1 and
     * -2 are MATCH_PARENT and WRAP_CONTENT), and each non-null holder view is registered as the
     * asset view named in the setter call beside it.
     */
    @Override
    public ViewGroup createView(Context context, AdViewHolder dropbackAdContentViews) {
        if (!this.isLoaded()) {
            logger.trace("Not fetched, cancel registerViewForInteraction");
            this.trackError("[Apex] Show while not Fetched");
            return null;
        } else if (nativeAd == null) {
            this.trackError("[Apex] Show while mNativeAd is null");
            return null;
        } else {
            NativeAdView adView = new NativeAdView(context);
            adView.addView(dropbackAdContentViews.rootLayout, new ViewGroup.LayoutParams(-1, -2));
            View adHeadLineView = dropbackAdContentViews.headerView;
            if (adHeadLineView != null) {
                adView.setHeadlineView(adHeadLineView);
            }

            View adBodyView = dropbackAdContentViews.bodyView;
            if (adBodyView != null) {
                adView.setBodyView(adBodyView);
            }

            View adCallToActionView = dropbackAdContentViews.iconView;
            if (adCallToActionView != null) {
                adView.setCallToActionView(adCallToActionView);
            }

            View adIconView = dropbackAdContentViews.footerView;
            if (adIconView != null) {
                adView.setIconView(adIconView);
            }

            // Without a contentLayout, the ad is bound with no media view. With one, its children
            // are replaced by a single media view that shows the ad's media content, cropped to
            // fill.
            ViewGroup coverViewContainer = dropbackAdContentViews.contentLayout;
            if (coverViewContainer != null) {
                MediaContent mediaContent = nativeAd.getMediaContent();
                logger.trace("Show Native Video Ad.");
                AspectAdmobMediaView mediaView = new AspectAdmobMediaView(context);
                mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaView.setMediaContent(mediaContent);
                // When isReady() is true the media view is fixed to a 16 by 9 ratio; otherwise the
                // ratio is left to AspectAdmobMediaView.
                if (this.isReady()) {
                    mediaView.setAspectRatio(16, 9);
                }

                coverViewContainer.removeAllViews();
                coverViewContainer.addView(mediaView, new ViewGroup.LayoutParams(-1, -2));
                adView.setMediaView(mediaView);
            } else {
                logger.trace("No cover view container, don't show cover");
            }

            // Bound after all asset views are registered so the SDK sees them. onShow follows.
            adView.setNativeAd(nativeAd);
            this.getNullListener().onShow();
            return adView;
        }
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public boolean hasCoverImage() {
        return false;
    }

    @Override
    public long getTimeout() {
        return 3600000L;
    }

    /**
     * Forwards clicks, load failures and impressions to getNullListener(); onAdOpened is only
     * logged.
     */
    public class NativeAdListener2 extends AdListener {
        @Override
        public void onAdClicked() {
            AdmobNativeAdProvider.logger.info("==> onAdClicked, " + AdmobNativeAdProvider.this.getAdUnit());
            AdmobNativeAdProvider.this.getNullListener().onClick();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AdmobNativeAdProvider.logger.trace("==> onAdFailedToLoad " + AdmobNativeAdProvider.this.getAdUnit() + ", ErrorCode: " + loadAdError.getCode() + ", Message: " + loadAdError.getMessage());
            AdmobNativeAdProvider.this.getNullListener().onError(loadAdError.getMessage());
        }

        @Override
        public void onAdImpression() {
            AdmobNativeAdProvider.logger.info("==> onAdImpression, " + AdmobNativeAdProvider.this.getAdUnit());
            AdmobNativeAdProvider.this.getNullListener().onImpression();
        }

        @Override
        public void onAdOpened() {
            AdmobNativeAdProvider.logger.info("==> onAdOpened, " + AdmobNativeAdProvider.this.getAdUnit());
        }
    }
}
