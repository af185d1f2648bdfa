package app.boost.db;

import android.database.Cursor;

import app.boost.model.GameBoostApp;
import app.database.CursorWrapper;

public class GameBoostAppCursor extends CursorWrapper<GameBoostApp> {
    public int packageNameColumn;

    public GameBoostAppCursor(Cursor cursor) {
        super(cursor);
        // The column index is looked up once; it is -1 if the cursor has no package_name column.
        packageNameColumn = cursor.getColumnIndex("package_name");
    }

    public final String getPackageName() {
        return cursor.getString(packageNameColumn);
    }

    public GameBoostApp getGameBoostApp() {
        // Builds an app from its package name only; the label is loaded later on demand.
        return new GameBoostApp(getPackageName());
    }
}
