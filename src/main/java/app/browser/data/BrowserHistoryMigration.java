/*
 * Creates the browser_history table and its URL index when the database helper first builds the
 * database. The upgrade hook does nothing.
 */
package app.browser.data;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class BrowserHistoryMigration extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // UNIQUE on url keeps one row per address, which the check-then-update in recordVisit
        // assumes. IF NOT EXISTS makes a repeated run harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS browser_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, host TEXT NOT NULL, title TEXT, last_visit_time_utc INTEGER NOT NULL);");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS browserHistoryUrlIdIndex ON browser_history (url);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
