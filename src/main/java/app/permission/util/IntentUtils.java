package app.permission.util;

import android.content.Intent;

/**
 * Reads where a screen was opened from.
 */
public class IntentUtils {

    /**
     * The "extraSource" extra that the notification and shortcut starters put, or null.
     */
    public static String getSource(Intent intent) {
        return intent == null ? null : intent.getStringExtra("extraSource");
    }
}
