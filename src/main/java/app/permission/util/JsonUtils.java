/*
 * Converts objects to and from JSON with one shared Gson instance and returns null instead of
 * throwing. Null input, empty or null JSON text, and any Gson exception all give null, so a null
 * result does not say which case happened.
 */
package app.permission.util;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonUtils {
    public static Gson gson = new Gson();

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
