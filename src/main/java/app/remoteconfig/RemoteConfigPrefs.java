/*
 * Reads and writes remote-config debug flags and the install source in the preference store named
 * app_remote_config. RemoteConfigInitializer.configure reads both flags before fetching.
 */
package app.remoteconfig;

import android.content.Context;

import app.core.ConfigStore;

public class RemoteConfigPrefs {
    public static final ConfigStore prefs = new ConfigStore("app_remote_config");

    public static boolean setTestEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "test_enabled", enabled);
    }

    public static boolean setForceRefreshEnabled(Context context, boolean enabled) {
        return prefs.putBoolean(context, "force_refresh_enabled", enabled);
    }

    public static boolean isTestEnabled(Context context) {
        // Both flags read as false until they are written.
        return prefs.getBoolean(context, "test_enabled", false);
    }

    public static boolean isForceRefreshEnabled(Context context) {
        return prefs.getBoolean(context, "force_refresh_enabled", false);
    }

    public static String getInstallSource(Context context) {
        // Returns "unknown" when no install source has been stored.
        return prefs.getString(context, "install_source", "unknown");
    }

    public static void clearPrefs(Context context) {
        prefs.clear(context);
    }
}
