/*
 * Detects a waterfall display edge and, when one exists, strips the side display-cutout insets
 * from a window. getNotchWidth reads the edge size once and caches it in notchWidth.
 * applyNotchInsets uses that value to decide whether to install NotchInsetsListener on the
 * window's decor view.
 */
package app.permission.util;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.os.SystemProperties;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class NotchUtils {
    public static int notchWidth;

    static {
        SystemProperties.getInt("os.notch.support", 0);
        // -1 marks the width as not yet computed; after the first getNotchWidth call it holds 0 or
        // a pixel size.
        notchWidth = -1;
    }

    public static void applyNotchInsets(Context context, Window window) {
        if (context != null && window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getNotchWidth(context) != 0) {
            window.getDecorView().setOnApplyWindowInsetsListener(new NotchInsetsListener());
        }
    }

    public static int getNotchWidth(Context context) {
        if (notchWidth == -1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                notchWidth = 0;
            } else {
                int edgeSize = 0;
                try {
                    // The framework dimen is looked up by name. An id of 0, or a lookup that
                    // throws, leaves the width at 0, and that keeps applyNotchInsets from
                    // installing the listener.
                    int resourceId = context.getResources().getIdentifier("waterfall_display_left_edge_size", "dimen", "android");
                    if (resourceId > 0) {
                        edgeSize = context.getResources().getDimensionPixelSize(resourceId);
                    }
                } catch (Exception ex) {

                }
                notchWidth = edgeSize;
            }
        }
        return notchWidth;
    }

    // Keeps only the top and bottom display cutout insets, dropping the side ones.
    public static class NotchInsetsListener implements View.OnApplyWindowInsetsListener {

        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            Insets originalInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
            // The builder copies all other insets, so only the cutout insets change: left 30, top
            // 80, right 30, bottom 0 becomes 0, 80, 0, 0 before the view's default handling runs.
            return view.onApplyWindowInsets(new WindowInsets.Builder(windowInsets).setInsets(WindowInsets.Type.displayCutout(), Insets.of(0, originalInsets.top, 0, originalInsets.bottom)).build());
        }
    }

}
