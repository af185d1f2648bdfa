/*
 * Persists a per-type checked flag in the permission_lib config store, keyed as permission_checked
 * plus the type id, e.g. permission_checked5; types never stored read as false.
 */
package permission.guide.core;

import android.content.Context;

import app.core.ConfigStore;

public class PermissionStateStore {

    public static final ConfigStore store = new ConfigStore("permission_lib");

    public static boolean setChecked(Context context, int type, boolean checked) {
        return store.putBoolean(context, "permission_checked" + type, checked);
    }

    public static boolean isChecked(Context context, int type) {
        return store.getBoolean(context, "permission_checked" + type, false);
    }

}
