package app.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

/**
 * Navigation bar helpers: its presence, its height and its colour on the image screens.
 */
public class NavBarUtils {

    /**
     * Gives the navigation bar the white background of the image pages.
     */
    public static void update(Activity activity) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * The system's navigation bar height in pixels, 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
