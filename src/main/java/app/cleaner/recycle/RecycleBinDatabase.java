/*
 * Lazily builds a single helper for the recycle-bin database and returns it on every call.
 * Double-checked locking on a volatile field ensures concurrent first callers create only one
 * instance. RecycleBinMigration is registered to create the schema.
 */
package app.cleaner.recycle;

import android.content.Context;

import app.database.DatabaseHelper;

public class RecycleBinDatabase extends DatabaseHelper {

    public static volatile RecycleBinDatabase instance;

    public RecycleBinDatabase(Context appContext, String databaseName, int version) {
        super(appContext, databaseName, version);
    }

    public static RecycleBinDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecycleBinDatabase.class) {
                if (instance == null) {
                    // Only the first caller's context is used. Later calls return the existing
                    // instance and ignore their own context. The schema version is 1.
                    instance = new RecycleBinDatabase(context, "whatsapp_files.db", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void registerListeners() {
        addListener(new RecycleBinMigration());
    }

    @Override
    public void registerSchemaCallbacks() {
    }
}
