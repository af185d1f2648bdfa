/*
 * Minimal concrete placement that has only BaseAdPlacement's behavior, such as showAd, colors and
 * config, plus an empty release. AdPlacementFactory never returns it.
 */
package ads.nativead.placement;

import android.content.Context;

public class SimpleAdPlacement extends BaseAdPlacement {
    public SimpleAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    @Override
    public void release() {
    }
}
