/*
 * Maps rows of the notification_clean_config table to NotificationCleanConfig objects, resolving
 * column indexes once in the constructor and reading the current row on each call.
 */
package app.notify.db;

import android.database.Cursor;

import app.database.CursorWrapper;
import app.notify.model.NotificationCleanConfig;

public class CleanConfigCursor extends CursorWrapper<NotificationCleanConfig> {

    public int packageNameColumn;
    public int interceptTypeColumn;

    public CleanConfigCursor(Cursor cursor) {
        super(cursor);
        packageNameColumn = cursor.getColumnIndex("package_name");
        interceptTypeColumn = cursor.getColumnIndex("intercept_type");
    }

    /**
     * Only the package name and intercept type are filled; the app name stays unset, so the sort
     * key falls back to the package name.
     */
    public NotificationCleanConfig toObject() {
        NotificationCleanConfig config = new NotificationCleanConfig(getPackageName());
        config.setInterceptType(getInterceptType());
        return config;
    }

    public String getPackageName() {
        return cursor.getString(packageNameColumn);
    }

    public int getInterceptType() {
        return cursor.getInt(interceptTypeColumn);
    }
}
