/*
 * Owns the notification_clean.db database at schema version 1 and registers the two table
 * creators, so both tables are made when the database is created.
 */
package app.notify.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class NotificationDbHelper extends DatabaseHelper {
    private static final int version = 1;
    public static volatile NotificationDbHelper instance;

    public NotificationDbHelper(Context context, String filename, int version) {
        super(context, filename, version);
    }

    /**
     * Double-checked locking on a volatile field builds one instance per process; the Context
     * passed on the first call is the one kept.
     */
    public static NotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationDbHelper.class) {
                if (instance == null) {
                    instance = new NotificationDbHelper(context, "notification_clean.db", version);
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
        addListener(new CleanConfigTableCreator());
        addListener(new NotificationInfoTableCreator());
    }
}
