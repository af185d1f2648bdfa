/*
 * Wraps a cursor over the ignore-list table and turns its current row into an AppEntry that holds
 * only the package name.
 */
package app.antivirus.db;

import android.database.Cursor;

import app.model.AppEntry;
import app.database.CursorWrapper;

public class IgnoreAppCursor extends CursorWrapper<AppEntry> {

	public int packageNameColumn;

	public IgnoreAppCursor(Cursor cursor) {
		super(cursor);

		// The column index is looked up once here, and it is -1 if the query did not select that
		// column.
		packageNameColumn = cursor.getColumnIndex(IgnoreDbCreator.C_PACKAGE_NAME);
	}

	public final String getPackageName() {
		return cursor.getString(packageNameColumn);
	}

	public AppEntry readAppInfo() {
		return new AppEntry(getPackageName());
	}

}
