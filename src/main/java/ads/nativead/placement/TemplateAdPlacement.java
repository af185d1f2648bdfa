/*
 * Supplies a common set of view ids for the concrete template placements, which mostly override
 * only the layout and sometimes the click target. Its decorateView runs after BoundAdPlacement's.
 * It applies optional title and body text colors, picks the ad-flag image from the AdDataManager
 * key, and shows the click target as a close view when config allows. Subclasses opt into the text
 * colors by overriding the two color getters to return nonzero resource ids.
 */
package ads.nativead.placement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.ads.AdConfigs;
import ads.config.AdDataManager;

public abstract class TemplateAdPlacement extends BoundAdPlacement {
    public TemplateAdPlacement(Context context, String placementName) {
        super(context, placementName);

    }

    @Override
    public void decorateView(Context context, View view) {
        super.decorateView(context, view);

        // A color getter returning 0 means no override. A nonzero resource is resolved and applied
        // only if the layout has the matching text view.
        if (getNameColorRes() != 0) {
            int color = context.getResources().getColor(getNameColorRes());
            TextView nameTextView = view.findViewById(getTitleViewId());
            if (nameTextView != null) {
                nameTextView.setTextColor(color);
            }
        }

        if (getPromotionColorRes() != 0) {
            int color = context.getResources().getColor(getPromotionColorRes());
            TextView promotionTextView = view.findViewById(getBodyViewId());
            if (promotionTextView != null) {
                promotionTextView.setTextColor(color);
            }
        }

        // The flag image is chosen from the AdDataManager key: "CN", in any case, selects one
        // drawable and every other value selects the other. The key must be non-null, or
        // equalsIgnoreCase throws.
        ImageView adFlagView = view.findViewById(getAdFlagId());
        if (adFlagView != null) {
            String ctry = AdDataManager.getInstance().getAdDataKey();
            if (ctry.equalsIgnoreCase("CN")) {
                adFlagView.setImageResource(R.drawable.c_res_0x7f080165);
            } else {
                adFlagView.setImageResource(R.drawable.a_res_0x7f08010b);
            }
        }

        // The click target doubles as the close view. It is only ever made visible here, never
        // hidden, so it otherwise keeps the visibility the layout gave it.
        if (AdConfigs.shouldShowCloseView(getPlacementConfig())) {
            int closeId = getClickTargetId();
            if (closeId != 0) {
                View closeView = view.findViewById(closeId);
                if (closeView != null) {
                    closeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 0 means no click target. setClickListener and the close-view steps skip 0, and subclasses
     * that have a target return its id.
     */
    @Override
    public int getClickTargetId() {
        return 0;
    }

    public int getPromotionColorRes() {
        return 0;
    }

    public int getNameColorRes() {
        return 0;
    }

    @Override
    public int getTitleViewId() {
        return R.id.tv_display_name;
    }

    @Override
    public int getBodyViewId() {
        return R.id.tv_promotion_text;
    }

    @Override
    public int getCallToActionId() {
        return R.id.btn_primary;
    }

    @Override
    public int getIconViewId() {
        return R.id.iv_app_icon;
    }

    @Override
    public int getMediaContainerId() {
        return R.id.i_res_0x7f09015c;
    }

    @Override
    public int getIconContainerId() {
        return R.id.j_res_0x7f09015e;
    }

    @Override
    public int getOptionalViewId() {
        return R.id.e_res_0x7f090101;
    }

    @Override
    public int getAdChoiceIconId() {
        return R.id.l_res_0x7f0901ac;
    }

    @Override
    public int getAdChoiceContainerId() {
        return R.id.g_res_0x7f090157;
    }

    @Override
    public int getAdFlagId() {
        return R.id.v_ad_flag;
    }

    @Override
    public int getAdFlagAltViewId() {
        return R.id.v_res_0x7f0905a1;
    }
}
