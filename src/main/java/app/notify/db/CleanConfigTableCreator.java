/*
 * Creates the per-package intercept config table and an index on package_name when the database is
 * first created. intercept_type defaults to 0, which means allow, and the upgrade hook does
 * nothing.
 */
package app.notify.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class CleanConfigTableCreator extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_clean_config` (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL UNIQUE, intercept_type INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE INDEX IF NOT EXISTS notificationCleanAppsConfigPackageNameIndex ON notification_clean_config (package_name);");
    }


    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
