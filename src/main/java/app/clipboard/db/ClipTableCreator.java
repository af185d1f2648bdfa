/*
 * Creates the clip_content table from the create hook. IF NOT EXISTS makes a repeated run
 * harmless, and the upgrade hook does nothing at version 1.
 */
package app.clipboard.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class ClipTableCreator extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `clip_content` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, text TEXT, isviewed INTEGER DEFAULT 0)");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
