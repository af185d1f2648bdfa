/*
 * Reads and writes the ignore list in the antivirus database. It inserts a package name stamped
 * with the current time, lists rows newest first, and deletes rows by package name.
 */
package app.antivirus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.AppEntry;
import app.db.BaseDao;

public class IgnoreAppDao extends BaseDao {

	public IgnoreAppDao(Context context) {
		super(context, AntivirusDatabase.getInstance(context));
	}

	public long insertIgnoredApp(AppEntry info) {
		ContentValues values = new ContentValues();
		values.put(IgnoreDbCreator.C_PACKAGE_NAME, info.getPackageName());
		values.put(IgnoreDbCreator.C_TIMESTAMP, System.currentTimeMillis());
		// Returns the new row id, or -1 if the insert fails, such as when the package is already
		// listed, because that column is UNIQUE.
		return getHelper().getWritableDatabase().insert(IgnoreDbCreator.TABLE_NAME, null, values);
	}

	public Cursor queryIgnoredApps() {
		return getHelper().getReadableDatabase()
				.query(IgnoreDbCreator.TABLE_NAME, null, null, null, null, null, IgnoreDbCreator.C_TIMESTAMP + " DESC");
	}

	public boolean deleteIgnoredApp(AppEntry appInfo) {
		// The result is true when at least one row matched the package name and was removed.
		return getHelper().getReadableDatabase().delete(IgnoreDbCreator.TABLE_NAME, IgnoreDbCreator.C_PACKAGE_NAME + "=?",
				new String[] { appInfo.getPackageName() }) > 0;
	}

}
