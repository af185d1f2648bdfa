/*
 * Template placement for "NATIVE_BANNER_1" with its own layout and a click target. Its media
 * container and optional view ids are 0. Without a media container, collectClickViews leaves media
 * out of the clickable views.
 */
package ads.nativead.placement;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;

public class PaddedAdPlacement extends TemplateAdPlacement {
    public PaddedAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    /**
     * Runs after TemplateAdPlacement may have shown the close view. Only when that view is visible
     * does the main RelativeLayout get 10 dp of right padding. setPadding also resets the left,
     * top and bottom padding to 0.
     */
    @Override
    public void decorateView(Context context, View root) {
        super.decorateView(context, root);

        int closeId = getClickTargetId();
        if (closeId != 0) {
            View closeView = root.findViewById(closeId);
            if (closeView != null && closeView.getVisibility() == View.VISIBLE) {
                RelativeLayout mainLayout = root.findViewById(R.id.o_res_0x7f090319);
                if (mainLayout != null) {
                    mainLayout.setPadding(0, 0, DensityUtils.dpToPx(context, 10.0F), 0);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.j_res_0x7f0c01d8;
    }

    @Override
    public int getClickTargetId() {
        return R.id.k_res_0x7f090192;
    }

    @Override
    public int getOptionalViewId() {
        return 0;
    }

    @Override
    public int getMediaContainerId() {
        return 0;
    }
}
