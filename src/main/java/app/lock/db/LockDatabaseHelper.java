/*
 * Lazily builds one shared helper for the database file applock.db at version 2 and registers the
 * migrations for its two tables.
 */
package app.lock.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class LockDatabaseHelper extends DatabaseHelper {
    public static volatile LockDatabaseHelper instance;

    public LockDatabaseHelper(Context appContext, String dbName, int dbVersion) {
        super(appContext, dbName, dbVersion);
    }

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is used
     * to build the helper; contexts passed in later calls are ignored.
     */
    public static LockDatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            synchronized (LockDatabaseHelper.class) {
                if (instance == null) {
                    instance = new LockDatabaseHelper(context, "applock.db", 2);
                }
            }
        }

        return instance;
    }

    /**
     * Version 2 in getInstance matches the oldVersion < 2 checks in both listeners registered
     * here.
     */
    @Override
    public void registerListeners() {
        addListener(new LockedAppTableMigration());
        addListener(new BreakInReportMigration());
    }

    @Override
    public void registerSchemaCallbacks() {
        // do nothing
    }
}
