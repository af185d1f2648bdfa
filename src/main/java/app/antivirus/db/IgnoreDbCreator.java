/*
 * Names the ignore-list table and its columns, and creates that table when the database is
 * created; the upgrade hook does nothing.
 */
package app.antivirus.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class IgnoreDbCreator extends DatabaseHelper.ListenerAdapter {

	public static final String TABLE_NAME = "antivirus_ignore_app";

	public static final String C_PACKAGE_NAME = "package_name";

	public static final String C_TIMESTAMP = "timestamp";

	@Override
	public void onPreCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeated create harmless, and UNIQUE keeps each package in the
		// table at most once.
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", "
				+ C_TIMESTAMP + " INTEGER NOT NULL" + ", " + C_PACKAGE_NAME + " TEXT NOT NULL UNIQUE" + ");");
	}

	@Override
	public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
