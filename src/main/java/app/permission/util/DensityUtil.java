/*
 * Converts dp to pixels by screen density, rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package app.permission.util;

import android.content.Context;

/**
 * 工具类：尺寸转换（dp 转 px）
 */
public class DensityUtil {
    public DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }
}
