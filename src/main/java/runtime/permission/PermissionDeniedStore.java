/*
 * Keeps per-permission-group "always denied" flags in a ConfigStore named "runtime_permission",
 * one boolean per group key. isAlwaysDenied writes the flag and returns the store's put result,
 * while isAlwaysDeniedDefault reads it, defaulting to false.
 */
package runtime.permission;

import android.content.Context;

import app.core.ConfigStore;
import app.permission.group.PermissionGroup;

public class PermissionDeniedStore {

    public static final ConfigStore store = new ConfigStore("runtime_permission");

    /**
     * Marks the group always-denied (true, after "don't ask again") or clears the mark (false);
     * isAlwaysDeniedDefault reads it.
     */
    public static boolean isAlwaysDenied(Context context, PermissionGroup group, boolean defValue) {
        final String key = PermissionDeniedStore.buildAlwaysDeniedKey(group.getKey());
        // Returns the result of putBoolean, not a value read back from the store.
        return store.putBoolean(context, key, defValue);
    }

    public static boolean isAlwaysDeniedDefault(Context context, PermissionGroup group) {
        final String key = PermissionDeniedStore.buildAlwaysDeniedKey(group.getKey());
        return store.getBoolean(context, key, false);
    }

    public static String buildAlwaysDeniedKey(String group) {
        // For example, group key "camera" gives "choose_always_denied_camera".
        return "choose_always_denied_" + group;
    }
}
