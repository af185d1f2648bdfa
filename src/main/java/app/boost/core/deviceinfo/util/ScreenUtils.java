package app.boost.core.deviceinfo.util;

import android.content.Context;

/**
 * The screen's density.
 */
public class ScreenUtils {

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
