/*
 * Reads and writes per-package intercept settings in the notification_clean_config table through
 * the shared NotificationDbHelper, with one row per package name.
 */
package app.notify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.db.BaseDao;
import app.notify.model.NotificationCleanConfig;

public class CleanConfigDao extends BaseDao {

    public CleanConfigDao(Context context) {
        super(context, NotificationDbHelper.getInstance(context));
    }


    /**
     * Only intercept_type changes. The row is matched by package name and the changed-row count is
     * returned, which is 0 when the package has no row yet.
     */
    public int updateConfig(NotificationCleanConfig config) {
        ContentValues values = new ContentValues();
        values.put("intercept_type", config.getInterceptType());
        return getHelper().getWritableDatabase().update("notification_clean_config",
                values, "package_name=?", new String[]{config.getPackageName()});
    }

    /**
     * package_name is UNIQUE, so the cursor holds zero or one row.
     */
    public Cursor queryConfig(String packageName) {
        return getHelper().getReadableDatabase().query("notification_clean_config", null,
                "package_name=?", new String[]{packageName}, null, null, null, null);
    }

    public Cursor queryAllConfigs() {
        return getHelper().getReadableDatabase().query("notification_clean_config", null,
                null, null, null, null,
                "package_name ASC", null);
    }

    /**
     * True when at least one row was removed.
     */
    public boolean deleteConfig(String packageName) {
        return getHelper().getReadableDatabase().delete("notification_clean_config",
                "package_name=? ", new String[]{packageName}) > 0;
    }


    /**
     * SQLiteDatabase.insert returns -1 on failure, for example when a row for the package already
     * exists, since package_name is UNIQUE.
     */
    public long addConfig(NotificationCleanConfig config) {
        ContentValues values = new ContentValues();
        values.put("package_name", config.getPackageName());
        values.put("intercept_type", config.getInterceptType());

        return getHelper().getWritableDatabase().insert("notification_clean_config", null, values);
    }

}
