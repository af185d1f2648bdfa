package app.lock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.applock.model.AppInfo;
import app.core.ThLogger;
import app.db.BaseDao;

/**
 * Data access object of table locked_app;
 */
public class LockedAppDao extends BaseDao {
    public static final ThLogger LOG =
        ThLogger.forClass(LockedAppDao.class);


    public LockedAppDao(Context appContext) {
        super(appContext, LockDatabaseHelper.getInstance(appContext));
    }

    /**
     * Insert into locked_app, ignore duplicate rows.
     *
     * @param packageName string of locked package name.
     * @return row ID of inserted row, -1 if duplicate occurs.
     */
    public long insertLockedApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // package_name is UNIQUE, so inserting a name that is already locked fails the constraint
        // and returns -1.
        return db.insert("locked_app", null, values);
    }

    /**
     * Query all row records in locked_app table.
     *
     * @return cursor of results.
     */
    public Cursor queryAll() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        // The caller owns the returned cursor and must close it. No ordering is requested.
        Cursor cursor = db.query("locked_app", null, null, null, null, null,
            null);
        return cursor;
    }

    /**
     * Delete a row in locked_app.
     *
     * @param packageName package name of app that want to delete.
     * @return affected row count
     */
    public int deleteLockedApp(String packageName) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int affectedRows = db.delete("locked_app", "package_name = ?",
            new String[]{packageName});
        return affectedRows;
    }

    /**
     * Delete all rows in table locked_app.
     *
     * @return affected row count
     */
    public int deleteAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        return db.delete("locked_app", null, null);
    }

    /**
     * All inserts run in one transaction. Duplicates return -1 and are not counted. On an
     * exception 0 is returned and the transaction is not marked successful, so nothing is
     * committed.
     */
    public int insertAll(List<String> lockedPackageNames) {
        int counter = 0;
        SQLiteDatabase db = null;

        try {
            db = getHelper().getWritableDatabase();
            db.beginTransaction();

            for (String packageName : lockedPackageNames) {
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                long res = db.insert("locked_app", null, values);

                if (res > 0) {
                    counter++;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.error(e);
            return 0;
        } finally {
            db.endTransaction();
        }

        return counter;
    }

    public int updateAllDisguiseLock(boolean disguiseEnabled) {
        ContentValues values = new ContentValues();
        // Applies the same disguise_lock value to every locked app.
        values.put("disguise_lock", disguiseEnabled ? 1 : 0);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        int affectedRows = db.update("locked_app", values, null,
            null);
        return affectedRows;
    }

    public int updateLockedApp(AppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put("package_name", appInfo.packageName);
        values.put("disguise_lock", appInfo.system ? 1 : 0);
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // Rows are matched by package_name. If no row exists for the package, this returns 0 and
        // inserts nothing.
        int affectedRows = db.update("locked_app", values,
            "package_name = ?",
            new String[]{appInfo.packageName});
        return affectedRows;
    }
}
