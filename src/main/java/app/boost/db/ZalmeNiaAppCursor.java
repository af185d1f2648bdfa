package app.boost.db;

import android.database.Cursor;

import app.boost.model.ZalmeNiaApp;
import app.database.CursorWrapper;

public class ZalmeNiaAppCursor extends CursorWrapper<ZalmeNiaApp> {
    public int packageNameColumn;

    public ZalmeNiaAppCursor(Cursor cursor) {
        super(cursor);
        // The column index is looked up once; it is -1 if the cursor has no package_name column.
        packageNameColumn = cursor.getColumnIndex("package_name");
    }

    public final String getPackageName() {
        return cursor.getString(packageNameColumn);
    }

    public ZalmeNiaApp getZalmeNiaApp() {
        // Builds an app from its package name only; the label is loaded later on demand.
        return new ZalmeNiaApp(getPackageName());
    }
}
