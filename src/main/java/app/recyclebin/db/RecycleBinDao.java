/*
 * Reads and writes rows of the photo_recycle_bin table in the shared RecycleBinDatabase. The two
 * queries pick rows by deleted_time relative to the current clock and hand back a raw Cursor that
 * the caller must close. insertPhoto adds one row and deletePhoto removes rows by _id.
 */
package app.recyclebin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.similar.photo.model.RecycledPhoto;
import app.core.ThLogger;
import app.db.BaseDao;

public class RecycleBinDao extends BaseDao {
    static {
        ThLogger.forClass(RecycleBinDao.class);
    }

    public RecycleBinDao(Context context) {
        super(context, RecycleBinDatabase.getInstance(context));
    }

    public Cursor queryWithinDays(int days) {
        long currentTime = System.currentTimeMillis();
        // The long cast keeps the product from overflowing int: 25 days is 2,160,000,000 ms, above
        // the int maximum. For days = 7 the window starts 604,800,000 ms before now.
        long targetTime = currentTime - (long) days * 24 * 60 * 60 * 1000;
        // The window is half-open, so rows stamped at or after this instant are left out. Rows
        // come back in no set order since ORDER BY is null.
        String selection = "deleted_time >= ? AND deleted_time < ?";
        String[] selectionArgs = {String.valueOf(targetTime), String.valueOf(currentTime)};

        return getHelper().getReadableDatabase().query(
                "photo_recycle_bin",
                null, // Columns (null = all)
                selection, // WHERE clause
                selectionArgs, // WHERE args
                null, // GROUP BY
                null, // HAVING
                null // ORDER BY
        );
    }

    public Cursor queryOlderThan(int days) {
        long cutoffTime = System.currentTimeMillis() - (long) days * 24 * 60 * 60 * 1000;
        // There is no lower bound, so every row deleted before the cutoff matches; days = 0
        // selects everything deleted before this instant.
        String selection = "deleted_time < ?";
        String[] selectionArgs = {String.valueOf(cutoffTime)};

        return getHelper().getReadableDatabase().query(
                "photo_recycle_bin",
                null, // Columns (null = all)
                selection, // WHERE clause
                selectionArgs, // WHERE args
                null, // GROUP BY
                null, // HAVING
                null // ORDER BY
        );
    }

    /**
     * photo.id is not written, so SQLite assigns _id. Returns the new row id, or -1 when the
     * insert fails, such as when source_path or uuid already exists under the table's UNIQUE
     * constraints.
     */
    public long insertPhoto(RecycledPhoto photo) {
        ContentValues values = new ContentValues();
        values.put("source_path", photo.sourcePath);
        values.put("uuid", photo.uuid);
        values.put("deleted_time", Long.valueOf(photo.deletedTime));

        return getHelper().getWritableDatabase().insert(
                "photo_recycle_bin",
                null,
                values
        );
    }

    /**
     * Matches only by _id, so photo.id must come from a stored row. Returns the number of rows
     * removed, which is 0 when no row has that id.
     */
    public int deletePhoto(RecycledPhoto photo) {
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(photo.id)};
        return getHelper().getWritableDatabase().delete("photo_recycle_bin", selection, selectionArgs);
    }
}
