/*
 * Template placement for "NATIVE_BANNER_3". It has its own layout and a body view id of 0, so no
 * promotion text view is targeted. It also has a click target, which TemplateAdPlacement shows as
 * a close view when config allows.
 */
package ads.nativead.placement;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class CenteredAdPlacement extends TemplateAdPlacement {
    public CenteredAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.l_res_0x7f0c01da;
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
