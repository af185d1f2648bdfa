/*
 * Resolves a theme attribute to a resource id, falling back to a given default when the context's
 * theme leaves the attribute unset.
 */
package app.market;

import android.content.Context;
import android.content.res.TypedArray;

import com.superstorm.cleanmaster.R;

public class ThemeUtils {

    public static int getPrimaryColor(Context context) {
        // Returns a resource id, not a color value.
        return resolveResourceId(context, R.attr.colorPrimary, com.superstorm.cleanmaster.R.color.d_res_0x7f060179);
    }


    public static int resolveResourceId(Context context, int attrid, int defaultid) {
        int[] attrs = new int[]{attrid};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int resid = ta.getResourceId(0, defaultid);
        // The TypedArray is recycled once read and must not be used afterwards.
        ta.recycle();

        return resid;
    }
}
