/*
 * Maps a layout-type string to one of the concrete native placement classes, passing the context
 * and placement name through to it. isNative4 is a separate check that compares a placement name
 * against one fixed string.
 */
package ads.nativead.placement;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class AdPlacementFactory {
    /**
     * Compares the placement name, not a layout type, against "Native_4". Calling equals on the
     * literal makes a null name return false instead of throwing.
     */
    public static boolean isNative4(String placementName) {
        return "Native_4".equals(placementName);
    }

    @Nullable
    public static NativeAdPlacement createPlacement(Context context, String placementName, String layoutType) {
        // A null or empty layoutType returns null before the switch, because switching on a null
        // String would throw.
        if (TextUtils.isEmpty(layoutType)) {
            return null;
        }

        switch (layoutType) {
            case "Native_1":
                return new ShrinkTextAdPlacement(context, placementName);
            case "Native_2":
                return new ListAdPlacement(context, placementName);
            case "Native_3":
                return new CardAdPlacement(context, placementName);
            case "Native_4":
                return new CompactAdPlacement(context, placementName);
            case "Native_5":
                return new RowAdPlacement(context, placementName);
            case "Native_6":
                return new PlainAdPlacement(context, placementName);
            case "NATIVE_BANNER_1":
                return new PaddedAdPlacement(context, placementName);
            case "NATIVE_BANNER_2":
                return new PaddedEndAdPlacement(context, placementName);
            case "NATIVE_BANNER_3":
                return new CenteredAdPlacement(context, placementName);
        }

        // Unknown layout types fall through to null, including those that differ only in letter
        // case, such as "native_1". Callers must null-check the result.
        return null;
    }
}
