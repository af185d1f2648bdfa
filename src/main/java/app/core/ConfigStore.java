package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named settings file: typed reads with defaults and writes that report whether they were
 * stored, kept in the SharedPreferences of that name.
 */
public class ConfigStore {
    public final String name;

    public ConfigStore(String name) {
        this.name = name;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public boolean putBoolean(Context context, String key, boolean value) {
        return getEditor(context).putBoolean(key, value).commit();
    }

    public boolean putInt(Context context, String key, int value) {
        return getEditor(context).putInt(key, value).commit();
    }

    public boolean putLong(Context context, String key, long value) {
        return getEditor(context).putLong(key, value).commit();
    }

    public boolean putFloat(Context context, String key, float value) {
        return getEditor(context).putFloat(key, value).commit();
    }

    public boolean putString(Context context, String key, String value) {
        return getEditor(context).putString(key, value).commit();
    }

    public boolean clear(Context context) {
        return getEditor(context).clear().commit();
    }
}
