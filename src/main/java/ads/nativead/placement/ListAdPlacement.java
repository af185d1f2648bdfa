/*
 * Template placement for "Native_2" with its own layout and a nonzero click target. That click
 * target lets setClickListener and the config-driven close view act on it.
 */
package ads.nativead.placement;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class ListAdPlacement extends TemplateAdPlacement {
    public ListAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.n;
    }

    @Override
    public int getClickTargetId() {
        return R.id.k_res_0x7f090192;
    }
}
