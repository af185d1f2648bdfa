/*
 * Loads an Audience Network native ad and binds it to the app's AdViewHolder. The provider's
 * EnableFacebookNativeBanner flag decides whether a full native ad or a native banner is loaded.
 * startLoad creates and requests the ad, and NativeAdEventListener relays SDK events. Once the ad
 * is loaded, fetchAdData copies its text into NativeAdData, and createView builds a NativeAdLayout
 * and registers views for clicks and impressions. nativeAd is replaced on each startLoad and
 * released by destroy, which first unregisters views.
 */
package app.ads.facebook.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.aspect.facebook.AspectFacebookMediaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.presenter.model.AdViewHolder;
import ad.presenter.model.ProviderInfo;
import app.ads.provider.NativeProvider;
import app.core.base.ads.provider.data.NativeAdData;
import app.core.ThLogger;

public class FacebookNativeAdProvider extends NativeProvider {
    public static final ThLogger LOG = ThLogger.forTag("FacebookNativeAdProvider");

    public NativeAdListener nativeAdListener;
    /**
     * Typed as the common base so that one field can hold either subtype. createView and
     * fetchAdData branch on the concrete class.
     */
    public NativeAdBase nativeAd;

    public String adUnitId;

    public FacebookNativeAdProvider(Context context, ProviderInfo adProviderEntity, String adUnitId) {
        super(context, adProviderEntity);
        this.adUnitId = adUnitId;
    }

    @Override
    public String getCoverUrl() {
        // No cover URL is offered, and hasCoverImage agrees by returning false.
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public long getTimeout() {
        return 3600000L; // 1 hour
    }

    @Override
    public boolean hasCoverImage() {
        return false;
    }


    @Override
    public View createView(Context context, AdViewHolder views) {
        // The guards run in order: null holder, not loaded, no ad, then an ad the SDK has
        // invalidated. Each returns null without reporting onShow, and the two middle cases also
        // record a tracking error.
        if (views == null) {
            LOG.trace("views is null");
            return null;
        }
        AspectFacebookMediaView aspectFacebookMediaView = null;
        if (!isLoaded()) {
            LOG.trace("Not loaded, cancel registerViewForInteraction");
            trackError("[Acme]Show while not Fetched");
            return null;
        }
        if (nativeAd == null) {
            trackError("[Acme]Show while mNativeAd is null");
            return null;
        }
        if (nativeAd.isAdInvalidated()) {
            LOG.trace("Ad is invalided");
            return null;
        }


        // Clears any earlier registration so the ad can be bound to this new view tree.
        nativeAd.unregisterView();
        // Every child view listed in the holder becomes clickable for the ad.
        List<View> clickableViews = new ArrayList<>(Arrays.asList(views.childViews));

        // The root layout is wrapped in this NativeAdLayout. It is both the view returned and the
        // anchor for AdOptionsView.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        nativeAdLayout.addView(views.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without a content layout no media view is made, and aspectFacebookMediaView stays null.
        // That null later chooses the native banner registration path.
        if (views.contentLayout != null) {
            views.contentLayout.removeAllViews();

            // 封装成AspectFacebookMediaView
            aspectFacebookMediaView = new AspectFacebookMediaView(getContext());

            aspectFacebookMediaView.setGravity(Gravity.CENTER);
            // The 16:9 ratio is set only when isReady() holds; otherwise the view keeps its
            // default sizing.
            if (isReady()) {
                aspectFacebookMediaView.setAspectRatio(16, 9);
            }

            views.contentLayout.addView(aspectFacebookMediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // mediaLayout receives the ad options icon, not the media view, and is forced visible.
        if (views.mediaLayout != null) {
            AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
            adOptionsView.setSingleIcon(true);
            views.mediaLayout.setVisibility(View.VISIBLE);
            views.mediaLayout.removeAllViews();
            views.mediaLayout.addView(adOptionsView);
        }
        MediaView nativeAdIcon = null;
        // adLayout receives the icon MediaView only when the ad has an icon. Otherwise adLayout is
        // hidden and nativeAdIcon stays null.
        if (views.adLayout != null) {
            if (nativeAd.getAdIcon() != null) {
                nativeAdIcon = new MediaView(getContext());
                views.adLayout.removeAllViews();
                views.adLayout.addView(nativeAdIcon);
            } else {
                views.adLayout.setVisibility(View.GONE);
            }
        }

        // A full native ad registers the root, the media view and the icon in one call.
        if (nativeAd instanceof NativeAd) {
            NativeAd na = (NativeAd) nativeAd;
            na.registerViewForInteraction(views.rootLayout, aspectFacebookMediaView, nativeAdIcon, clickableViews);
        } else {
            // Any ad that is not a NativeAd is cast to NativeBannerAd. The icon is registered when
            // no content layout existed; otherwise the content media view is registered instead.
            if (aspectFacebookMediaView == null) {
                NativeBannerAd nba = (NativeBannerAd) nativeAd;

                nba.registerViewForInteraction(views.rootLayout, nativeAdIcon, clickableViews);
            } else {
                NativeBannerAd nba = (NativeBannerAd) nativeAd;
                nba.registerViewForInteraction(views.rootLayout, aspectFacebookMediaView, clickableViews);
            }
        }

        // onShow is reported only after registration, never on the early-null paths above.
        getNullListener().onShow();
        return nativeAdLayout;
    }

    @Override
    public NativeAdData fetchAdData() {
        // Returns null before startLoad and after destroy.
        if (nativeAd == null) {
            return null;
        }

        NativeAdData adData = new NativeAdData();

        // Full ads prefer body text and fall back to social context. Native banners use the
        // reverse order.
        if (nativeAd instanceof NativeAd) {
            NativeAd fbNativeAd = (NativeAd) nativeAd;

            adData.title = fbNativeAd.getAdvertiserName();
            adData.description = fbNativeAd.getAdBodyText();

            //If Facebook body text is empty, use social context.
            if (TextUtils.isEmpty(adData.description)) {
                adData.description = fbNativeAd.getAdSocialContext();
            }

            adData.callToAction = fbNativeAd.getAdCallToAction();
            adData.adFlagClickUrl = fbNativeAd.getAdChoicesLinkUrl();
        } else if (nativeAd instanceof NativeBannerAd) {
            NativeBannerAd fbNativeAd = (NativeBannerAd) nativeAd;

            adData.title = fbNativeAd.getAdvertiserName();

            adData.description = fbNativeAd.getAdSocialContext();

            //If Facebook social context is empty, falls back to the body text.
            if (TextUtils.isEmpty(adData.description)) {
                adData.description = fbNativeAd.getAdBodyText();
            }

            adData.callToAction = fbNativeAd.getAdCallToAction();
            adData.adFlagClickUrl = fbNativeAd.getAdChoicesLinkUrl();
        }

        //set Facebook ad choices icon and url
        adData.showAdChoice = true;


        adData.mediaEnabled = true;

        adData.adChoiceResId = R.drawable.ic_adchoice;
        // When the SDK gives no ad choices link, a fixed page is used, so adFlagClickUrl is never
        // empty on return.
        if (TextUtils.isEmpty(adData.adFlagClickUrl)) {
            adData.adFlagClickUrl = "https://m.facebook.com/ads/ad_choices";
        }
        return adData;
    }

    @Override
    public void startLoad() {


        // The flag is read from the provider config on each load, with false as the default, so a
        // full native ad is loaded unless the flag is set.
        if (getAdUnit().getConfig().getBooleanFlag("EnableFacebookNativeBanner", false)) {
            nativeAd = new NativeBannerAd(getContext(), adUnitId);
        } else {
            nativeAd = new NativeAd(getContext(), adUnitId);
        }


        nativeAdListener = new NativeAdEventListener();

        //Request an ad
        getNullListener().onRequest();


        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Does nothing unless the ad is loaded and nativeAd is non-null.
     */
    public final void unregisterViews() {
        if (!isLoaded()) {
            LOG.trace("Not fetched, cancel unregisterViewForInteraction");
            return;
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy(Context context) {
        // Views are unregistered before the ad is destroyed and the reference cleared.
        unregisterViews();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;

        this.nativeAdListener = null;
        super.destroy(context);
    }

    public class NativeAdEventListener implements NativeAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            String errorMsg = adError.getErrorMessage();
            LOG.error("==> onError, " + errorMsg);
            // An exact match on this SDK message adds a log hint that points to the
            // EnableFacebookNativeBanner config flag.
            if ("MediaView is missing.".equals(errorMsg)) {
                LOG.error("If the NativeAdPlacement doesn't contain MediaView, you must add EnableFacebookNativeBanner to the provider config");
            }
            getNullListener().onError(errorMsg);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A callback for any ad other than the current one is reported as an error rather than
            // a load. For example, an ad replaced by a later startLoad, or cleared by destroy,
            // lands here.
            if (nativeAd == null || nativeAd != ad) {
                getNullListener().onError("AD is null after ad loaded");
                return;
            }
            LOG.trace("==> onAdLoaded");

            getNullListener().onLoaded();

        }

        @Override
        public void onAdClicked(Ad ad) {
            LOG.info("==> onAdClicked");
            getNullListener().onClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LOG.info("==> onLoggingImpression");
            getNullListener().onImpression();

        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Media download is only logged; no listener event is sent.
            LOG.trace("==> onMediaDownloaded");
        }
    }
}
