/*
 * Creates the recycle-bin table and its uuid index as the database is created. The upgrade hook
 * leaves existing tables unchanged.
 */
package app.cleaner.recycle;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class RecycleBinMigration extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // The UNIQUE constraints reject a second row with the same source_path or uuid. IF NOT
        // EXISTS makes rerunning the statement harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS `file_recycle_bin` (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL UNIQUE, uuid TEXT NOT NULL UNIQUE, type INTEGER NOT NULL, deleted_time INTEGER NOT NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS photoRecycleBinUUIDIndex ON file_recycle_bin (uuid);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
