/*
 * Template placement for "NATIVE_BANNER_2". Like the other padded banner, it gives the main layout
 * 10 dp of right padding when the close view is visible. Unlike it, this one keeps a media
 * container and has no body view.
 */
package ads.nativead.placement;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;

public class PaddedEndAdPlacement extends TemplateAdPlacement {
    public PaddedEndAdPlacement(Context context, String placementName) {
        super(context, placementName);

    }

    /**
     * super.decorateView must run first, because that is where the close view may be made visible
     * before the visibility check below.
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
        return R.layout.k_res_0x7f0c01d9;
    }

    @Override
    public int getBodyViewId() {
        return 0;
    }

    @Override
    public int getClickTargetId() {
        return R.id.k_res_0x7f090192;
    }
}
