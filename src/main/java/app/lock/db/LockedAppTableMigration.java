/*
 * Defines the locked_app table for new databases and adds its disguise_lock column when upgrading
 * from a version below 2, so both routes end up with the same columns.
 */
package app.lock.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

/**
 * Migration of table locked_app.
 */
public class LockedAppTableMigration extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion,
                             int newVersion) {
        // handle v2
        if (oldVersion < 2) {
            // The default of 0 leaves every app already in the table with the disguise flag off
            // after the upgrade.
            String addDisguiseLockColumn1 = "ALTER TABLE locked_app ADD "
                    + "COLUMN disguise_lock INTEGER DEFAULT 0";
            // disguise_lock
            //   - opened: 1
            //   - closed: 0
            db.execSQL(addDisguiseLockColumn1);
        }
    }

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // Fresh databases get disguise_lock in the table definition, so the ALTER above is needed
        // only on upgrade. IF NOT EXISTS on both the table and the index makes a repeated call do
        // nothing.
        String tableSql = (
                "CREATE TABLE IF NOT EXISTS `locked_app` ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "disguise_lock INTEGER DEFAULT 0, "
                        + "package_name TEXT NOT NULL UNIQUE "
                        + ")"
        );
        db.execSQL(tableSql);
        // The index on package_name supports the lookups, updates and deletes that LockedAppDao
        // makes by package name.
        String packageNameIndex = ("CREATE INDEX IF NOT EXISTS "
                + "lockedAppsPackageNameIndex ON locked_app (package_name);");
        db.execSQL(packageNameIndex);
    }
}
