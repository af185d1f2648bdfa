/*
 * Creates the notification_manage table, with indexes on pkg and notification_id, when the
 * database is first created.
 */
package app.notify.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class NotificationInfoTableCreator extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // No unique constraint covers pkg together with notification_id, so keeping one row per
        // pair relies on the query-then-update in storeNotification. The time and bitmap columns
        // default to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_manage` (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT NOT NULL, notification_id INTEGER NOT NULL DEFAULT 0, des TEXT DEFAULT NULL, title TEXT DEFAULT NULL, time LONG NOT NULL DEFAULT 0, have_bmp INTEGER NOT NULL DEFAULT 0, bmp_w INTEGER NOT NULL DEFAULT 0, bmp_h INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS junkNotificationInfoPackageNameIndex ON notification_manage (pkg);");
        db.execSQL("CREATE INDEX IF NOT EXISTS junkNotificationInfoNotificationIdIndex ON notification_manage (notification_id);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
