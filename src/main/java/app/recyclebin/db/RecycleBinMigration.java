/*
 * Creates the photo_recycle_bin table and its uuid index in onPreCreate, with IF NOT EXISTS so a
 * repeat run changes nothing; onPreUpgrade has no steps, matching schema version 1.
 */
package app.recyclebin.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class RecycleBinMigration extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // deleted_time holds epoch milliseconds as written by RecycleBinDao, and UNIQUE on
        // source_path and uuid allows one row per file.
        db.execSQL("CREATE TABLE IF NOT EXISTS `photo_recycle_bin` (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL UNIQUE, uuid TEXT NOT NULL UNIQUE, deleted_time INTEGER NOT NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS photoRecycleBinUUIDIndex ON photo_recycle_bin (uuid);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
