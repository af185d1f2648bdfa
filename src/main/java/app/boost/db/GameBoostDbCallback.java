package app.boost.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;

public class GameBoostDbCallback extends DatabaseHelper.ListenerAdapter {
    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onPreCreate(SQLiteDatabase db) {
        // game_boost_app
        StringBuilder sql = new StringBuilder();
        // UNIQUE allows at most one row per package, and IF NOT EXISTS makes a repeated create a
        // no-op.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append("`")
                .append("game_boost_app")
                .append("`")
                .append(" (")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("timestamp INTEGER NOT NULL, ")
                .append("package_name TEXT NOT NULL UNIQUE")
                .append(");");
        // Runs once per table creation, registered from BoostDatabase.registerListeners.
        db.execSQL(sql.toString());
    }
}
