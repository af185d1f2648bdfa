/*
 * Gives the app one shared DatabaseHelper for the "phoneboost.db" file at version 1, created on
 * first request. Its listener hook adds a single GameBoostDbCallback, and its schema hook adds
 * nothing.
 */
package app.boost.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class BoostDatabase extends DatabaseHelper {
    public static volatile BoostDatabase instance;

    /**
     * The second null check inside the lock stops two racing threads from both building an
     * instance. Only the first caller's context is used; later contexts are ignored.
     */
    public static BoostDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BoostDatabase.class) {
                if (instance == null) {
                    instance = new BoostDatabase(context, "phoneboost.db", 1);
                }
            }
        }
        return instance;
    }

    public BoostDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void registerListeners() {
        addListener(new GameBoostDbCallback());
    }

    @Override
    public void registerSchemaCallbacks() {

    }
}
