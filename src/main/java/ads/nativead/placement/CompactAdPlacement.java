/*
 * Template placement for layout type "Native_4". It changes only the layout and inherits every
 * other id from TemplateAdPlacement.
 */
package ads.nativead.placement;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class CompactAdPlacement extends TemplateAdPlacement {
    public CompactAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.p;
    }
}
