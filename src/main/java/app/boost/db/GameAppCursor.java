/*
 * Wraps a query cursor over the game_boost_app table and maps its current row to a GameApp. Column
 * indexes are looked up once in the constructor and reused by each getter, so the cursor must
 * already be positioned on a row before any getter or toGameApp is called.
 */
package app.boost.db;

import android.database.Cursor;

import app.database.CursorWrapper;
import com.lorririx.boost.gameboost.model.GameApp;

public class GameAppCursor extends CursorWrapper<GameApp> {

    public int packageNameColumn;
    public int activityNameColumn;
    public int isNewColumn;

    public GameAppCursor(Cursor cursor) {
        super(cursor);

        packageNameColumn = cursor.getColumnIndex("package_name");
        activityNameColumn = cursor.getColumnIndex("activity_name");
        isNewColumn = cursor.getColumnIndex("is_new");
    }

    public String getPackageName() {
        return this.cursor.getString(packageNameColumn);
    }

    public GameApp toGameApp() {
        GameApp app = new GameApp(getPackageName(), getActivityName());
        // The stored is_new flag travels on the model's selected flag, and only a stored value of
        // exactly 1 counts as new.
        app.setSelected(isNew());
        return app;
    }

    public boolean isNew() {
        return cursor.getInt(isNewColumn) == 1;
    }

    public final String getActivityName() {
        return this.cursor.getString(activityNameColumn);
    }
}
