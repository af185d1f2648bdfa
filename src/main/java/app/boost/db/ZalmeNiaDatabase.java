package app.boost.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class ZalmeNiaDatabase extends DatabaseHelper {

    public static volatile ZalmeNiaDatabase instance;

    public ZalmeNiaDatabase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /**
     * Lazy double-checked singleton for zalmenia.db, version 1. Only the first caller's context
     * reaches the helper.
     */
    public static ZalmeNiaDatabase getInstance(Context context) {
        if(instance == null) {

            synchronized (ZalmeNiaDatabase.class) {

                if(instance == null) {

                    instance = new ZalmeNiaDatabase(context, "zalmenia.db", 1);
                }
            }
        }

        return instance;
    }

    @Override
    public void registerListeners() {

        // Registers the table creator so game_boost_app exists once the database is created.
        addListener(new GameAppTableCreator());
    }

    @Override
    public void registerSchemaCallbacks() {

    }
}
