/*
 * Static shortcuts to read a dimension, in pixels for the current display, and a color from the
 * context's resources; the color goes through ContextCompat so it works across API levels.
 */
package app.util.resource;

import android.content.Context;

public class ResourceUtils {


    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getColor(Context context, int colorId) {
        return androidx.core.content.ContextCompat.getColor(context, colorId);
    }

}
