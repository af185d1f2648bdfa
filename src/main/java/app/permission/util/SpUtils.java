/*
 * Stores and reads single SharedPreferences values, choosing the type from the runtime class of
 * the value or default. The methods without a Context use the application instance. All methods
 * except putParamToPrefs and getParamFromPrefs use one fixed preferences file name.
 */
package app.permission.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorririx.boost.application.MainApplication;

public class SpUtils {
    public static void putParam(String key, Object value) {
        putParamToPrefs(MainApplication.getInstance(), "com.superstorm.cleanmaster_preferences", key, value);
    }

    public static void putParamToPrefs(Context context, String prefsName, String key, Object value) {
        try {
            // Only String, Integer, Boolean, Float and Long are written. Any other type, such as
            // Double, leaves the editor empty, so apply() commits nothing. A null value throws
            // here and is only logged.
            String simpleName = value.getClass().getSimpleName();
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            if ("String".equals(simpleName)) {
                edit.putString(key, (String) value);
            } else if ("Integer".equals(simpleName)) {
                edit.putInt(key, ((Integer) value).intValue());
            } else if ("Boolean".equals(simpleName)) {
                edit.putBoolean(key, ((Boolean) value).booleanValue());
            } else if ("Float".equals(simpleName)) {
                edit.putFloat(key, ((Float) value).floatValue());
            } else if ("Long".equals(simpleName)) {
                edit.putLong(key, ((Long) value).longValue());
            }

            // apply() writes in the background, so a disk failure is not reported to the caller.
            edit.apply();
        } catch (Throwable th) {
            AppLogger.logWarning("SharePreferenceUtil", "setParam Exception:" + th.getMessage());
        }
    }

    public static void putParamWithContext(Context context, String key, Object value) {
        putParamToPrefs(context, "com.superstorm.cleanmaster_preferences", key, value);
    }

    public static Object getParam(String key, Object defaultValue) {
        return getParamFromPrefs(MainApplication.getInstance(), "com.superstorm.cleanmaster_preferences", key, defaultValue);
    }

    public static Object getParamFromPrefs(Context context, String prefsName, String key, Object defaultValue) {
        String typeName = null;
        SharedPreferences sharedPreferences = null;
        try {
            // A null defaultValue throws here; the catch logs it and typeName stays null, so no
            // branch below matches and null is returned.
            typeName = defaultValue.getClass().getSimpleName();
            sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } catch (Throwable th) {
            AppLogger.logWarning("SharePreferenceUtil", "ClassCastException:" + th);
        }
        if ("String".equals(typeName)) {
            return sharedPreferences.getString(key, (String) defaultValue);
        }
        if ("Integer".equals(typeName)) {
            // The default decides which type is read: getParam("count", 0) returns the stored
            // Integer, or 0 when the key is absent.
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultValue).intValue()));
        }
        if ("Boolean".equals(typeName)) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        }
        if ("Float".equals(typeName)) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
        }
        // A default of any other type, such as a Double, is returned as is without reading the
        // file.
        return "Long".equals(typeName) ? Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue())) : defaultValue;
    }

    public static Object getParamWithContext(Context context, String key, Object defaultValue) {
        return getParamFromPrefs(context, "com.superstorm.cleanmaster_preferences", key, defaultValue);
    }

}
