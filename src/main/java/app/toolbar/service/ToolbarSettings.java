/*
 * Reads and writes the toolbar's enabled flag and style number in the ConfigStore named "toolbar".
 * When nothing is stored, the toolbar counts as enabled and the style is 1.
 */
package app.toolbar.service;

import android.content.Context;

import app.core.ConfigStore;

public class ToolbarSettings {
    public static final ConfigStore PREFS = new ConfigStore("toolbar");

    public static boolean isToolbarEnabled(Context context) {
        return PREFS.getBoolean(context, "notification_toolbar_enabled", true);
    }

    public static boolean setToolbarEnabled(Context context, boolean enabled) {
        // Returns what the store reports for the write.
        return PREFS.putBoolean(context, "notification_toolbar_enabled", enabled);
    }

    public static int getToolbarStyle(Context context) {
        return PREFS.getInt(context, "notification_toolbar_style", 1);
    }

    // Stores the given style and returns whether the write succeeded.
    public static boolean isStyleEnabled(Context context, int style) {
        return PREFS.putInt(context, "notification_toolbar_style", style);
    }
}
