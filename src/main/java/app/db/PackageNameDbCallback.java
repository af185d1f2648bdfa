/*
 * Creates the package_to_name table and its package_name index before the database is first
 * created. Upgrades are left as a no-op.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class PackageNameDbCallback extends DatabaseHelper.ListenerAdapter {

    @Override
    public void onPreCreate(SQLiteDatabase database) {
        // IF NOT EXISTS lets this statement run again without error. The UNIQUE constraint makes
        // duplicate package inserts fail in PackageNameDao.
        database.execSQL("CREATE TABLE IF NOT EXISTS `package_to_name` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "app_name TEXT NOT NULl," +
                "package_name TEXT NOT NULL UNIQUE " +
                ")");
        // Indexes package_name for the lookups and deletes that filter on it.
        database.execSQL("CREATE INDEX IF NOT EXISTS packageToNamePackageNameIndex ON " +
                "package_to_name (package_name);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

}
