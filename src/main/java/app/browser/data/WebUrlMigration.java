/*
 * Creates the web_url table when the database helper first builds the database. The upgrade hook
 * does nothing.
 */
package app.browser.data;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class WebUrlMigration extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // Unlike browser_history, url here is not unique, so the same address can be saved more
        // than once. visit_count starts at 0 when it is not supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS web_url (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, title TEXT, screenshot_name TEXT, " +
                "fav_icon BLOB, fav_icon_url TEXT, visit_count INTEGER NOT NULL DEFAULT 0, last_visit_time_utc INTEGER NOT NULL, create_time_utc INTEGER NOT NULL);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
