package app.boost.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.boost.model.GameBoostApp;
import app.db.BaseDao;

public class GameBoostAppDao extends BaseDao {

    public GameBoostAppDao(Context context) {
        super(context, BoostDatabase.getInstance(context));
    }

    public long insertApp(GameBoostApp app) {
        ContentValues values = new ContentValues();
        values.put("package_name", app.getPackageName());
        // Insert time; queryApps orders rows by it, newest first.
        values.put("timestamp", System.currentTimeMillis());

        SQLiteDatabase db = getHelper().getWritableDatabase();
        // Returns the new row id, or -1 on failure, which includes a package already present,
        // since package_name is UNIQUE.
        return db.insert("game_boost_app", null, values);
    }

    public Cursor queryApps() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        // Selects all columns, newest first; the caller owns the cursor and must close it.
        Cursor cursor = db.query(
                "game_boost_app",
                null,
                null,
                null,
                null,
                null,
                "timestamp DESC"
        );
        return cursor;
    }

    public boolean deleteApp(String packageName) {
        SQLiteDatabase db = getHelper().getReadableDatabase();

        String where = "package_name=? ";
        String args[] = new String[]{packageName};
        int delRows = db.delete("game_boost_app", where, args);
        // True only if a row with this package name existed.
        if (delRows > 0) {
            return true;
        } else {
            return false;
        }
    }
}
