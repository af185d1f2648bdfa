/*
 * Declares the contract a native ad placement must fill: inflating a layout, binding NativeAdData,
 * building an AdViewHolder and a Placeholder, and wiring a click target. It also requires one
 * getter per view id used to find views. Its bindView hides an empty media container and sets the
 * button's flash effect from config.
 */
package ads.nativead.placement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelix.common.ui.view.FlashButton;

import app.ads.AdConfigs;
import ad.presenter.model.AdViewHolder;
import ad.presenter.model.Placeholder;
import app.core.base.ads.provider.data.NativeAdData;

public abstract class NativeAdPlacement extends BaseAdPlacement {
    public NativeAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    public abstract void inflateLayout(Context context, ViewGroup viewGroup);

    public abstract AdViewHolder createViewHolder();

    public abstract Placeholder createBinder();

    public abstract void setClickListener(ViewGroup adLayout, View.OnClickListener clickListener);

    public abstract void fillAdContent(Context context, NativeAdData nativeAdData);

    /**
     * Works on the passed view rather than on cached fields, so it can run on any view inflated
     * from getLayoutId(). A media container with no children is hidden so it takes no space. The
     * flash setting applies only when the call-to-action view is a FlashButton.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);

        final ViewGroup contentLayout = view.findViewById(getMediaContainerId());
        if (contentLayout != null && contentLayout.getChildCount() <= 0) {
            contentLayout.setVisibility(View.GONE);
        }

        Button callToActionButton = view.findViewById(getCallToActionId());
        if (callToActionButton instanceof FlashButton) {
            ((FlashButton) callToActionButton).setFlashEnabled(AdConfigs.isFlashEffect(getPlacementConfig()));
        }
    }

    public abstract int getLayoutId();

    public abstract int getTitleViewId();

    public abstract int getBodyViewId();

    public abstract int getCallToActionId();

    public abstract int getIconViewId();

    public abstract int getMediaContainerId();

    public abstract int getIconContainerId();

    public abstract int getOptionalViewId();

    public abstract int getAdChoiceIconId();

    public abstract int getAdChoiceContainerId();

    /**
     * Id of an optional clickable view; 0 means there is none, and callers check for 0 before
     * looking it up.
     */
    public abstract int getClickTargetId();

    public abstract int getAdFlagAltViewId();

    public abstract int getAdFlagId();
}
