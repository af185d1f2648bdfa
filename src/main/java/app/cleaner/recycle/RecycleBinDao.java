/*
 * Reads and writes the file_recycle_bin table through the shared RecycleBinDatabase helper. insert
 * adds one record, and the two query methods select rows by deleted_time measured back from the
 * current clock. delete removes one row by its _id. The query methods return raw cursors that the
 * caller owns and must close.
 */
package app.cleaner.recycle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.core.ThLogger;
import app.db.BaseDao;
import app.scan.model.RecycledFileRecord;

public class RecycleBinDao extends BaseDao {
    static {
        ThLogger.forClass(RecycleBinDao.class);
    }

    public RecycleBinDao(Context context) {
        super(context, RecycleBinDatabase.getInstance(context));
    }

    public long insert(RecycledFileRecord item) {
        ContentValues cv = new ContentValues();
        cv.put("source_path", item.sourcePath);
        cv.put("uuid", item.uuid);
        cv.put("deleted_time", Long.valueOf(item.deletedTime));
        cv.put("type", Integer.valueOf(item.mediaType));
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. Because source_path and
        // uuid are UNIQUE, inserting either value a second time yields -1.
        return getHelper().getWritableDatabase().insert("file_recycle_bin", null, cv);
    }

    /**
     * Despite the name, this selects rows deleted within the last `days` days, in the window [now
     * - days, now). For example, days=7 gives the last 604,800,000 ms. The L suffix keeps the
     * multiplication in long arithmetic.
     */
    public Cursor queryDeletedBefore(int days) {
        long now = System.currentTimeMillis();
        String selection = "deleted_time >= ? AND deleted_time < ?";
        String[] selectionArgs = {
                String.valueOf(now - (days * 86_400_000L)),
                String.valueOf(now)
        };
        return getHelper().getReadableDatabase().query("file_recycle_bin", null, selection, selectionArgs, null, null, null);
    }

    public Cursor queryExpired(int days) {
        // Rows deleted earlier than this cutoff count as expired. For example, days=30 matches
        // rows whose deleted_time is more than 2,592,000,000 ms old.
        long threshold = System.currentTimeMillis() - (days * 86_400_000L);
        String selection = "deleted_time < ?";
        String[] selectionArgs = new String[]{String.valueOf(threshold)};
        return getHelper().getReadableDatabase().query("file_recycle_bin", null, selection, selectionArgs, null, null, null);
    }

    public int delete(RecycledFileRecord item) {
        // Matches only the primary key, so it returns 1 when the row existed and 0 otherwise.
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{String.valueOf(item.id)};
        return getHelper().getWritableDatabase().delete("file_recycle_bin", whereClause, whereArgs);
    }
}
