package app.boost.cleaner.phoneboost;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.core.ConfigStore;

/**
 * The boost white list: the packages that a boost never stops, kept in the "phone_boost" settings
 * as one comma-separated value, in the order they were added.
 */
public class WhiteListHelper {
    public static final ConfigStore prefs = new ConfigStore("phone_boost");
    private static final String KEY_WHITE_LIST = "white_list_packages";

    public static synchronized Set<String> getPackages(Context context) {
        Set<String> packages = new LinkedHashSet<>();
        String value = prefs.getString(context, KEY_WHITE_LIST, null);
        if (!TextUtils.isEmpty(value)) {
            packages.addAll(Arrays.asList(value.split(",")));
        }
        return packages;
    }

    /**
     * Returns whether the list was stored.
     */
    public static synchronized boolean add(Context context, String packageName) {
        Set<String> packages = getPackages(context);
        packages.add(packageName);
        return prefs.putString(context, KEY_WHITE_LIST, TextUtils.join(",", packages));
    }

    public static synchronized boolean remove(Context context, String packageName) {
        Set<String> packages = getPackages(context);
        packages.remove(packageName);
        return prefs.putString(context, KEY_WHITE_LIST, TextUtils.join(",", packages));
    }
}
