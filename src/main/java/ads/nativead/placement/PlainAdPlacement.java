/*
 * Template placement for "Native_6". It changes only the layout and inherits every view id and
 * behavior from TemplateAdPlacement.
 */
package ads.nativead.placement;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class PlainAdPlacement extends TemplateAdPlacement {
    public PlainAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.r;
    }
}
