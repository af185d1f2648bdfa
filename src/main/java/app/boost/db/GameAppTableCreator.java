/*
 * Creates the game_boost_app table when the database is first created; IF NOT EXISTS turns a
 * repeat call into a no-op, and onPreUpgrade leaves the schema unchanged on a version change.
 */
package app.boost.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class GameAppTableCreator extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_boost_app` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, package_name TEXT NOT NULL, activity_name TEXT NOT NULL,is_new INTEGER NOT NULL)");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
