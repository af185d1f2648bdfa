package app.cleaner.core.device.info;

import android.content.Context;
import android.graphics.Point;

import app.foreground.AppUtils;

/**
 * The screen resolution as the device-info rows show it.
 */
public class ScreenInfo {

    /**
     * Width by height in pixels, e.g. "1080x1920".
     */
    public static String getResolution(Context context) {
        Point size = AppUtils.getScreenSize(context);
        return size.x + "x" + size.y;
    }
}
