/*
 * Holds the shared state of an ad placement: its AdPresenterEntity config, provider data, colors
 * and margin params. It also mounts an ad view into a container. showAd first resolves the two
 * colors through applyColors. It then either wraps the ad view in a padded, colored FrameLayout
 * when the provider is listed for highlighting, or adds the view directly. bindView, decorateView,
 * onSizeChanged and release are empty here and exist for subclasses to override.
 */
package ads.nativead.placement;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

import app.core.ThLogger;
import app.ads.AdConfigs;
import ad.presenter.model.AdPresenterEntity;
import ad.presenter.model.ProviderInfo;
import ads.presenter.AdFormat;
import app.foreground.ArrayUtils;
import app.foreground.DensityUtils;

public abstract class BaseAdPlacement {

    public static ThLogger logger = ThLogger.forTag("BaseAdPlacement");

    /**
     * Built in the constructor with AdFormat.NativeAndBanner. Every AdConfigs lookup in this
     * hierarchy is keyed on it.
     */
    public AdPresenterEntity placementConfig;

    /**
     * When true, showAd never builds the highlight frame, even if the provider is listed.
     */
    public boolean disabled;
    public ProviderInfo adData;

    /**
     * Created in showAd as MATCH_PARENT by WRAP_CONTENT only if it is still null, so a value set
     * beforehand is reused for the ad view.
     */
    public ViewGroup.MarginLayoutParams marginParams;
    public int backgroundColor;
    public int viewColor;
    /**
     * Applied to the ad view only when useFallbackColor is true and no highlight frame was built.
     * The default 0 is a fully transparent color.
     */
    public int fallbackColor = 0;
    public boolean useFallbackColor = false;

    public BaseAdPlacement(Context context, String placementName) {
        Context applicationContext = context.getApplicationContext();
        placementConfig = new AdPresenterEntity(placementName, AdFormat.NativeAndBanner);
        int fixHeight = DensityUtils.dpToPx(context, 4.0F);
    }

    public void onSizeChanged(int height) {
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 设置 Provider 数据
     *
     * @param adData AdData
     */
    public void setAdData(ProviderInfo adData) {
        this.adData = adData;
    }

    public void bindView(View view) {

    }

    public void decorateView(Context context, View root) {

    }

    /**
     * Resets both colors to resource defaults on every call, then overrides each one with its
     * config string if that string parses. A string that Color.parseColor rejects is logged and
     * the default is kept. Because showAd calls this first, a value stored through
     * setBackgroundColor does not survive into showAd.
     */
    public final void applyColors(Context context) {

        backgroundColor = ContextCompat.getColor(context, R.color.a_res_0x7f060119);
        viewColor = ContextCompat.getColor(context, R.color.b_res_0x7f060163);

        // The config's border color goes into backgroundColor, which paints the frame around the
        // ad view.
        String colorBackground = AdConfigs.getHighlightBorderColor(placementConfig);
        if (!TextUtils.isEmpty(colorBackground)) {
            try {
                backgroundColor = Color.parseColor(colorBackground);
            } catch (Exception e) {
                logger.error(e);
            }
        }

        // The config's background color goes into viewColor, which paints the ad view itself
        // inside the frame.
        String colorView = AdConfigs.getHighlightBackgroundColor(placementConfig);
        if (!TextUtils.isEmpty(colorView)) {
            try {
                viewColor = Color.parseColor(colorView);
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    public ProviderInfo getAdData() {
        return adData;
    }

    public AdPresenterEntity getPlacementConfig() {
        return placementConfig;
    }

    public void release() {
    }

    public void showAd(Context context, @NonNull View adView, @NonNull ViewGroup adViewContainer) {

        applyColors(context);

        // Clears the container and detaches the ad view from any earlier parent, because addView
        // throws if the view already has a parent.
        adViewContainer.removeAllViews();

        if (adView.getParent() != null && (adView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        String vendorTag = null;
        ProviderInfo adData = getAdData();
        if (adData != null) {
            vendorTag = getAdData().getProviderName();
        }

        if (marginParams == null) {
            marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        FrameLayout adLayout = null;

        // Highlighting needs a non-empty provider name and disabled set to false. It applies when
        // the first configured vendor is "ALL" in any case, or when the vendor list contains the
        // provider name. For example, {"all"} highlights every provider, while {"X","Y"}
        // highlights only X and Y.
        if (!TextUtils.isEmpty(vendorTag) && !disabled) {
            String[] highLightVendors = AdConfigs.getHighlightVendors(placementConfig);
            if (highLightVendors != null && highLightVendors.length > 0) {
                boolean highLight = highLightVendors[0].equalsIgnoreCase("ALL") || ArrayUtils.contains(highLightVendors, vendorTag);
                if (highLight) {
                    // The border width in dp, defaulting to 2, is converted to pixels and used as
                    // padding on all four sides. The frame's background shows through that padding
                    // as a border.
                    final float count = AdConfigs.getHighlightBorderWidth(getPlacementConfig(), 2);
                    adLayout = new FrameLayout(context);
                    adLayout.setBackgroundColor(backgroundColor);
                    final int padding = DensityUtils.dpToPx(context, count);
                    adLayout.setPadding(padding, padding, padding, padding);


                    adView.setBackgroundColor(viewColor);
                    // The ad view copies the container's padding, so its content keeps the
                    // container's inset while sitting inside the frame.
                    adView.setPadding(adViewContainer.getPaddingLeft(),
                            adViewContainer.getPaddingTop(),
                            adViewContainer.getPaddingRight(),
                            adViewContainer.getPaddingBottom()
                    );

                    if (adView.getParent() != null && (adView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adLayout.addView(adView, marginParams);
                }
            }
        }
        // Without a frame, the ad view goes straight into the container with marginParams. With a
        // frame, the frame is added using fresh MATCH_PARENT by WRAP_CONTENT params, and
        // marginParams stays on the ad view inside it.
        if (adLayout == null) {

            if (useFallbackColor) {
                adView.setBackgroundColor(fallbackColor);
            }

            adViewContainer.addView(adView, marginParams);
        } else {
            adViewContainer.addView(adLayout, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
