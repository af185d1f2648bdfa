/*
 * Creates the break_in_report table both on a fresh database and on an upgrade from any version
 * below 2. It uses CREATE TABLE IF NOT EXISTS, so running it when the table already exists changes
 * nothing.
 */
package app.lock.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class BreakInReportMigration extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // handle v2
        if (oldVersion < 2) {
            // Reuses the create path so that an upgraded database ends up with exactly the same
            // schema as a new one.
            onPreCreate(db);
        }
    }

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // photo_path is UNIQUE, so each photo can belong to only one report. is_new defaults to 0,
        // but BreakInReportDao.insert always writes 1.
        String tableSql = (
            "CREATE TABLE IF NOT EXISTS `break_in_report` ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "timestamp INTEGER NOT NULL, "
            + "photo_path TEXT NOT NULL UNIQUE, "
            + "locking_type INTEGER NOT NULL, "
            + "wrongly_attempt_code TEXT NOT NULL, "
            + "is_new INTEGER DEFAULT 0,"
            + "package_name TEXT NOT NULL);"
        );
        db.execSQL(tableSql);
    }
}
