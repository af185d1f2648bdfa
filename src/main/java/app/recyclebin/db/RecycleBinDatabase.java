/*
 * Gives one shared SQLite helper for the file similar_photo.db at schema version 1. It registers
 * RecycleBinMigration as its listener, which is where the recycle bin table is built.
 */
package app.recyclebin.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class RecycleBinDatabase extends DatabaseHelper {

    public static volatile RecycleBinDatabase instance;

    public RecycleBinDatabase(Context context, String dbn, int version) {
        super(context, dbn, version);
    }

    /**
     * Double-checked locking on the volatile field creates the helper once; the context passed on
     * the first call is the one kept, and later contexts are ignored.
     */
    public static RecycleBinDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecycleBinDatabase.class) {
                if (instance == null) {
                    instance = new RecycleBinDatabase(context, "similar_photo.db", 1);
                }
            }
        }

        return instance;
    }

    @Override
    public void registerSchemaCallbacks() {
    }

    @Override
    public void registerListeners() {
        addListener(new RecycleBinMigration());
    }
}
