/*
 * Provides one shared SQLite helper for the "common.db" database at version 1. Its listener
 * creates the package-to-name table when the database is first built.
 */
package app.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class CommonDatabase extends DatabaseHelper {
    public static volatile CommonDatabase instance;

    /**
     * Double-checked locking on the volatile field creates the instance once, even if several
     * threads race. Any later context argument is ignored.
     */
    public static CommonDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonDatabase.class) {
                if (instance == null) {
                    instance = new CommonDatabase(context, "common.db", 1);
                }
            }
        }
        return instance;
    }

    public CommonDatabase(Context context, String dbName, int version) {
        super(context, dbName, version);
    }

    @Override
    public void registerListeners() {
        // Registers the callback that creates the package_to_name table and its index.
        addListener(new PackageNameDbCallback());
    }

    @Override
    public void registerSchemaCallbacks() {
    }

}
