/*
 * Lazily creates one shared wrapper around the private preferences file "pm_common_config_sp",
 * bound to the application instance, and writes integer values to it.
 */
package app.permission.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorririx.boost.application.MainApplication;

public class PrefsManager {
    public static PrefsManager instance = null;
    public SharedPreferences preferences = null;
 
    /**
     * If the application instance is null, preferences stays null, and every putInt call is
     * silently skipped.
     */
    public PrefsManager() {
        initPreferences(MainApplication.getInstance());
    }
 
    /**
     * The instance is built on the first call while holding the class lock, so concurrent first
     * calls still create only one PrefsManager.
     */
    public static PrefsManager getInstance() {
        synchronized (PrefsManager.class) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
                return instance;
            }
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = this.preferences;
        if (preferences != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so no write result comes back.
            preferences.edit().putInt(key, value).apply();
        }
    }

    public final void initPreferences(Context context) {
        if (context != null) {
            this.preferences = context.getSharedPreferences("pm_common_config_sp", Context.MODE_PRIVATE);
        }
    }
}
