/*
 * Answers device questions (layout direction, night mode, floating window, gesture navigation) and
 * formats numbers for the default locale. getBottomMargin and checkNavigationChange both build on
 * isGestureNavigation. checkNavigationChange finishes the activity when it was recreated in a
 * floating window, or under a different navigation mode than the one saved in its bundle.
 */
package app.permission.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.superstorm.cleanmaster.R;

import java.util.Locale;

public class DeviceUtils {

    public static boolean isRtlLayout() {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    public static boolean isDarkMode(Context context) {
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        }
        return false;
    }

    public static boolean isInFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int displayId = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId();
            // A display id from 100000 to 100020 inclusive counts as a floating window; any other
            // id, and any device below Android Q, gives false.
            if (displayId >= 100000 && displayId <= 100020)
                return true;
        }
        return false;
    }

    public static boolean isGestureNavigation(Context context) {
        // Only a setting value of 2 counts; when the setting is absent, the default of 0 makes the
        // result false.
        if (Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2) {
            return true;
        }
        return false;
    }

    public static String formatPercent(int per) {
        String s = Locale.getDefault().getLanguage();
        // Languages ending in tr or fa put the sign first, so 50 becomes "%50" instead of "50%";
        // the digits follow the default locale.
        if (s.endsWith("tr") || s.endsWith("fa")) {
            return "%" + String.format(Locale.getDefault(), "%d", per);
        }
        return String.format(Locale.getDefault(), "%d", per) + "%";
    }

    public static String formatNumber(int number) {
        return String.format(Locale.getDefault(), "%d", number);
    }

    public static int getBottomMargin(Context context) {
        int pm;
        if (isGestureNavigation(context) || !NavBarUtils.hasNavigationBar(context)) {
            pm = context.getResources().getDimensionPixelSize(R.dimen.comm_dialog_bottom_magin);
        } else {
            // Outside gesture mode with a navigation bar present, the bar height is subtracted: a
            // 200px dimension and a 120px bar give 80px.
            pm = context.getResources().getDimensionPixelSize(R.dimen.comm_dialog_bottom_magin) - NavBarUtils.getNavigationBarHeight(context);
        }
        return pm;
    }

    public static void checkNavigationChange(Activity instance, Bundle bundle, String logPrefix) {
        // bundle must be non-null and holds the earlier mode as the string "true" or "false"; when
        // the key is missing, the mode comparison is skipped.
        String gesture =  bundle.getString("isGesture");
        boolean isNewGesture = DeviceUtils.isGestureNavigation(instance);
        if (DeviceUtils.isInFloatWindow(instance)) {
            AppLogger.logDebug(logPrefix, "recreate in float window, need rescan file", new Object[0]);
            instance.finish();
        } else if (gesture != null && !TextUtils.equals(gesture, String.valueOf(isNewGesture))) {
            AppLogger.logDebug(logPrefix, "user change gesture navigation, need rescan file", new Object[0]);
            instance.finish();
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, truncated to 28.
        return (int)(dp * scale + 0.5f);
    }
}
