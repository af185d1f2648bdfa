/*
 * Reads and writes the game_boost_app table through the helper of the shared GameBoostDatabase
 * instance. The update and one delete match rows on the package and activity pair, while the other
 * delete removes every row of a package. queryAllApps returns the raw cursor with the newest
 * timestamp first, and the caller owns it and must close it; GameAppCursor can read its rows.
 */
package app.boost.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.db.BaseDao;
import com.lorririx.boost.gameboost.model.GameApp;

public class GameAppDao extends BaseDao {

    public GameAppDao(Context context) {
        super(context, GameBoostDatabase.getInstance(context));
    }

    public int updateNewFlag(GameApp app) {
        ContentValues values = new ContentValues();
        // The selected flag is stored as is_new, 1 or 0, the same encoding GameAppCursor reads
        // back.
        values.put("is_new", app.isSelected() ? 1 : 0);

        // Returns the number of rows changed, which is 0 when no row has this package and
        // activity.
        return getHelper().getWritableDatabase().update("game_boost_app",
                values,
                "package_name=? AND activity_name=?",
                new String[] {app.getPackageName(), app.getActivityName()});
    }

    public long insertApp(GameApp app) {
        ContentValues values = new ContentValues();
        values.put("package_name", app.getPackageName());
        values.put("activity_name", app.getActivityName());
        // The insert time drives the ordering in queryAllApps, so the most recently added app
        // comes first.
        values.put("timestamp", System.currentTimeMillis());
        values.put("is_new", app.isSelected() ? 1 : 0);

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a null name in a NOT NULL column.
        return getHelper().getWritableDatabase().insert("game_boost_app", null, values);
    }

    public Cursor queryAllApps() {
        return getHelper().getReadableDatabase().query("game_boost_app", null,
                null,
                null,
                null,
                null,
                "timestamp DESC");
    }

    public boolean deleteByPackage(String pkg) {

        // True when at least one row was deleted; every activity row of the package goes.
        return getHelper().getReadableDatabase().delete("game_boost_app",
                "package_name=? ",
                new String[] {pkg}) > 0;
    }

    public boolean deleteByPackageAndActivity(String pkg, String activity) {

        return getHelper().getReadableDatabase().delete("game_boost_app",
                "package_name=? AND activity_name=?",
                new String[] {pkg, activity}) > 0;
    }
}
