/*
 * Wraps a cursor over locked_app rows and reads the package name and disguise flag of the current
 * row.
 */
package app.lock.db;

import android.database.Cursor;

import app.applock.model.PackageName;
import app.database.CursorWrapper;

public class LockedAppCursor extends CursorWrapper<PackageName> {
    public int packageNameIndex;
    public int disguiseLockIndex;

    public LockedAppCursor(Cursor cursor) {
        super(cursor);
        // getColumnIndex returns -1 instead of throwing when a column is absent from the cursor.
        packageNameIndex = cursor.getColumnIndex("package_name");
        disguiseLockIndex = cursor.getColumnIndex("disguise_lock");
    }

    public boolean isDisguiseLock() {
        // Only a stored 1 reads as true; 0 and any other value read as false.
        return cursor.getInt(disguiseLockIndex) == 1;
    }

    public String getPackageName() {
        return cursor.getString(packageNameIndex);
    }
}
