/*
 * Holds the process-wide clipboard database helper, opened as clipboard_manager.db at schema
 * version 1, and registers the table creator as its only listener.
 */
package app.clipboard.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class ClipDatabase extends DatabaseHelper {
    public static volatile ClipDatabase sInstance;

    /**
     * Double-checked locking on the volatile field builds exactly one instance; the context passed
     * to later calls is ignored.
     */
    public static ClipDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClipDatabase.class) {
                if (sInstance == null) {
                    sInstance = new ClipDatabase(context, "clipboard_manager.db", 1);
                }
            }
        }

        return sInstance;
    }

    public ClipDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void registerListeners() {
        addListener(new ClipTableCreator());
    }

    @Override
    public void registerSchemaCallbacks() {

    }
}
