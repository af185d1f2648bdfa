package app.permission.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity; an intent that nothing can handle is only logged.
 */
public class ActivityLauncher {

    public static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.logWarning("ActivityLauncher", "start activity failed: " + e.getMessage());
        }
    }
}
