package app.boost.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class GameBoostDatabase extends DatabaseHelper {

    public static volatile GameBoostDatabase instance;

    public GameBoostDatabase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /**
     * Lazy double-checked singleton for gameboost.db, version 1. Only the first caller's context
     * reaches the helper.
     */
    public static GameBoostDatabase getInstance(Context context) {
        if(instance == null) {

            synchronized (GameBoostDatabase.class) {

                if(instance == null) {

                    instance = new GameBoostDatabase(context, "zalmenia.db", 1);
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
