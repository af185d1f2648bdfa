/*
 * Reads rows of the jp table in ascending _id order, either filtered by the category column c1 or
 * as batches starting from a given id.
 */
package app.junk.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JunkDbQuery {

    public Cursor queryByCategory(SQLiteDatabase db, int categoryId, int count) {
        return db.query("jp", null,
                "c1 = ? ", new String[]{String.valueOf(categoryId)},
                null, null, "_id ASC", String.valueOf(count));
    }

    /**
     * startId is inclusive, so the next batch starts at the last _id read plus one.
     */
    public Cursor queryFromId(SQLiteDatabase db, int startId, int batchSize) {
        return db.query("jp", null, "_id >= ?", new String[]{String.valueOf(startId)},
                null, null, "_id ASC", String.valueOf(batchSize));
    }
}
