/*
 * Provides one process-wide helper for the "antivirus.db" database at schema version 1, and
 * registers IgnoreDbCreator so the ignore-list table is built with it.
 */
package app.antivirus.db;

import android.content.Context;

import app.boost.db.BoostDatabase;
import app.database.DatabaseHelper;

public class AntivirusDatabase extends DatabaseHelper {

	public static volatile AntivirusDatabase instance;

	public AntivirusDatabase(Context context, String dbName, int dbVersion) {
		super(context, dbName, dbVersion);
	}

	/**
	 * The volatile field lets the unlocked first check see a fully built instance, and only the
	 * context from the first successful call is kept.
	 */
	public static AntivirusDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (BoostDatabase.class) {
				if (instance == null) {
					instance = new AntivirusDatabase(context, "antivirus.db", 1);
				}
			}
		}
		return instance;
	}

	@Override
	public void registerListeners() {
		addListener(new IgnoreDbCreator());
	}

	@Override
	public void registerSchemaCallbacks() {
	}

}
