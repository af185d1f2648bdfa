/*
 * Binds one native ad's data onto views that are found by id in an inflated layout; the ids come
 * from abstract getters implemented by subclasses. inflateLayout must run first: it inflates
 * getLayoutId(), caches the views in fields, and fails fast when required ones are missing.
 * fillAdContent then fills those views from NativeAdData and shows or hides them. createViewHolder
 * passes the views to an AdViewHolder, with the clickable views chosen by collectClickViews.
 * decorateView, setClickListener and the inner AdFlagClickListener add config-driven tweaks, a
 * click target and opening of the ad-choice link.
 */
package ads.nativead.placement;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Objects;

import app.core.ThLogger;
import app.ads.AdConfigs;
import ad.presenter.model.AdViewHolder;
import ad.presenter.model.Placeholder;
import app.ads.preload.AdPreloader;
import app.core.base.ads.provider.data.NativeAdData;

public abstract class BoundAdPlacement extends NativeAdPlacement {

    public static final ThLogger adLogger = ThLogger.forTag(ThLogger.decrypt("250E1C011106020E190A253B371A060C0A093A0902"));
    public ViewGroup rootView;
    /**
     * Null when the inflated layout has no view with getMediaContainerId(). collectClickViews
     * handles that case by leaving it out of the clickable views.
     */
    @Nullable
    public ViewGroup mediaContainer;
    public ImageView iconView;
    public TextView titleView;
    public TextView bodyView;
    public Button callToActionButton;

    /**
     * fillAdContent expects adChoiceContainer to exist whenever adChoiceIcon does, and expects
     * iconContainer to exist always. adChoiceIcon and adFlagView themselves may be absent.
     */
    public ImageView adChoiceIcon;
    public ViewGroup adChoiceContainer;
    public ViewGroup iconContainer;
    public View adFlagView;

    public BoundAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    /**
     * Requires inflateLayout to have run, since it writes to the cached views. titleView,
     * iconContainer and callToActionButton are used without null checks.
     */
    @Override
    public void fillAdContent(Context context, NativeAdData adInfo) {
        if (adChoiceIcon != null) {
            // The ad-choice badge shows only when the ad asks for it and has a click URL. Its
            // image comes from the first one available of: resource id, icon URL, or drawable. If
            // none is set, the container is hidden again.
            if (adInfo.showAdChoice && !TextUtils.isEmpty(adInfo.adFlagClickUrl)) {
                adChoiceContainer.setVisibility(View.VISIBLE);
                adChoiceIcon.setOnClickListener(new AdFlagClickListener(adInfo, context));

                if (adInfo.adChoiceResId != 0) {
                    adChoiceIcon.setImageResource(adInfo.adChoiceResId);
                } else if (!TextUtils.isEmpty(adInfo.adChoiceIconUrl)) {
                    AdPreloader.getInstance().loadImage(adChoiceIcon, adInfo.adChoiceIconUrl);
                } else if (adInfo.adChoiceDrawable != null) {
                    adChoiceIcon.setImageDrawable(adInfo.adChoiceDrawable);
                } else {
                    adLogger.warn("No adChoice res id or adChoiceIcon url");
                    adChoiceContainer.setVisibility(View.GONE);
                }
            } else {
                adChoiceContainer.setVisibility(View.GONE);
            }
        }

        adLogger.trace("IconUrl: " + adInfo.iconUrl + ", customIcon:" + adInfo.customIcon);
        // Any non-null iconUrl, even an empty one, triggers an image load. customIcon keeps the
        // container visible without loading anything into iconView.
        if (adInfo.iconUrl != null) {
            iconContainer.setVisibility(View.VISIBLE);
            AdPreloader.getInstance().loadImage(iconView, adInfo.iconUrl);
        } else if (adInfo.customIcon) {
            iconContainer.setVisibility(View.VISIBLE);
        } else {
            iconContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adInfo.title)) {
            titleView.setText(adInfo.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (bodyView != null) {
            // promotionText takes precedence over description. When both are set, only
            // promotionText is shown.
            if (!TextUtils.isEmpty(adInfo.promotionText)) {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(adInfo.promotionText);
            } else if (!TextUtils.isEmpty(adInfo.description)) {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(adInfo.description);
            } else {
                bodyView.setVisibility(View.GONE);
            }
        }

        // An empty callToAction hides the button, but a non-empty one never sets it VISIBLE. The
        // button therefore otherwise keeps whatever visibility it already had, and
        // collectClickViews reads that visibility.
        if (!TextUtils.isEmpty(adInfo.callToAction)) {
            callToActionButton.setText(adInfo.callToAction);
        } else {
            callToActionButton.setVisibility(View.GONE);
        }

        if (adFlagView != null) {
            adFlagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates with attachToRoot false, so adLayout only supplies layout params and rootView is
     * not added to it here. The requireNonNull checks throw NullPointerException when the layout
     * lacks the root, ad flag, icon, title or button. The media, body, ad-choice and
     * icon-container views may be absent.
     */
    @Override
    public void inflateLayout(Context context, ViewGroup adLayout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), adLayout, false);
        }

        Objects.requireNonNull(rootView, "RootView should not be null");
        Objects.requireNonNull(rootView.findViewById(getAdFlagId()), "AdFlagTextView should not be null");

        mediaContainer = rootView.findViewById(getMediaContainerId());

        iconView = rootView.findViewById(getIconViewId());
        Objects.requireNonNull(iconView, "IconImageView should not be null");

        titleView = (TextView) rootView.findViewById(getTitleViewId());
        Objects.requireNonNull(titleView, "NameTextView should not be null");

        bodyView = (TextView) rootView.findViewById(getBodyViewId());
        callToActionButton = (Button) rootView.findViewById(getCallToActionId());
        Objects.requireNonNull(callToActionButton, "ActionButton should not be null");

        adChoiceIcon = rootView.findViewById(getAdChoiceIconId());
        adChoiceContainer = rootView.findViewById(getAdChoiceContainerId());

        iconContainer = rootView.findViewById(getIconContainerId());
        adFlagView = rootView.findViewById(getAdFlagId());
    }

    /**
     * Chooses which views report clicks. If the button is not VISIBLE, the whole root is
     * clickable. If config marks only the button clickable for this provider (default false), just
     * the button is. Otherwise the button, the icon container and, when present, the media
     * container are clickable.
     */
    public final void collectClickViews(AdViewHolder holder) {
        if (callToActionButton.getVisibility() != View.VISIBLE) {
            holder.childViews = new View[]{rootView};
        } else {
            String providerName = null;
            if (getAdData() != null) {
                providerName = getAdData().getProviderName();
            }

            // 配置为仅按钮可点击时，只允许点击 Button 区域
            boolean onlyButtonClickable = false;
            // An empty provider name skips the config lookup, so the button-only rule never
            // applies without provider data.
            if (!TextUtils.isEmpty(providerName) && AdConfigs.isOnlyButtonClickable(getPlacementConfig(), providerName, false)) {
                holder.childViews = new View[]{callToActionButton};
                onlyButtonClickable = true;
            }
            if (!onlyButtonClickable) {
                if (mediaContainer == null) {
                    holder.childViews = new View[]{callToActionButton, iconContainer};
                } else {
                    holder.childViews = new View[]{callToActionButton, iconContainer, mediaContainer};
                }
            }
        }
    }

    /**
     * When config asks for the inside ad flag and the layout has the alternative flag view, a
     * visible primary flag is swapped for the alternative one. A primary flag that is already
     * hidden is left alone. The primary flag is looked up without a null check, relying on it
     * being present as inflateLayout requires.
     */
    @Override
    public void decorateView(Context context, View root) {
        super.decorateView(context, root);

        if (AdConfigs.isUseInsideAdFlag(getPlacementConfig())) {
            View adFlagAltView = root.findViewById(getAdFlagAltViewId());
            if (adFlagAltView != null) {
                View adFlagPrimaryView = root.findViewById(getAdFlagId());
                if (adFlagPrimaryView.getVisibility() == View.VISIBLE) {
                    adFlagPrimaryView.setVisibility(View.GONE);
                    adFlagAltView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns null before inflateLayout has set rootView. Otherwise it places each cached view in
     * a holder slot and lets collectClickViews fill childViews.
     */
    @Override
    public AdViewHolder createViewHolder() {
        if (rootView == null) {
            return null;
        }

        AdViewHolder holder = new AdViewHolder();
        holder.headerView = titleView;
        holder.bodyView = bodyView;
        holder.footerView = iconView;
        holder.iconView = callToActionButton;
        holder.rootLayout = rootView;
        holder.contentLayout = mediaContainer;
        holder.mediaLayout = adChoiceContainer;
        holder.adLayout = iconContainer;
        holder.actionView = adFlagView;

        collectClickViews(holder);

        return holder;
    }

    @Override
    public Placeholder createBinder() {
        Placeholder adPlaceholder = new Placeholder();
        getTitleViewId();
        getBodyViewId();
        getCallToActionId();
        getIconContainerId();
        getAdChoiceContainerId();
        getMediaContainerId();
        getIconViewId();
        getOptionalViewId();
        getAdChoiceIconId();
        return adPlaceholder;
    }

    /**
     * Attaches the listener to the view with getClickTargetId() inside adLayout. An id of 0, which
     * is TemplateAdPlacement's default, or a missing view leaves the listener unattached.
     */
    @Override
    public void setClickListener(ViewGroup adLayout, View.OnClickListener clickListener) {
        if (getClickTargetId() != 0 && adLayout != null) {
            View closeView = adLayout.findViewById(getClickTargetId());
            if (closeView != null) {
                closeView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Opens the ad's adFlagClickUrl in an ACTION_VIEW intent when the ad-choice icon is tapped. A
     * null URL is logged and the tap is ignored.
     */
    public class AdFlagClickListener implements View.OnClickListener {

        public final NativeAdData adInfo;
        public final Context context;

        public AdFlagClickListener(NativeAdData adInfo, Context adViewContext) {
            this.adInfo = adInfo;
            this.context = adViewContext;
        }

        @Override
        public void onClick(View v) {
            String clickUrl = adInfo.adFlagClickUrl;
            if (clickUrl == null) {
                adLogger.warn("No adFlagClickUrl");
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
            // FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when that
            // context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                adLogger.error("Exception when open url", e);
            }
        }
    }
}
