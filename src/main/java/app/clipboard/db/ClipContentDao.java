/*
 * Reads and writes rows of the clip_content table through the shared ClipDatabase helper. It
 * inserts new clips as unviewed, sets the isviewed flag on every row at once, queries newest-first
 * and deletes one row or all of them. Each write opens the writable database and reports success
 * as whether any row changed. Query methods return raw cursors that the caller owns and must
 * close, and ClipContentCursor can wrap them.
 */
package app.clipboard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import app.db.BaseDao;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

public class ClipContentDao extends BaseDao {
    public DatabaseHelper database;

    public ClipContentDao(Context context) {
        super(context, ClipDatabase.getInstance(context));
        database = getHelper();
    }

    /**
     * A null where clause updates every row, so this returns false only when the table has no rows
     * at all.
     */
    public boolean markAllViewed(boolean markTo) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isviewed", markTo ? 1 : 0);
        int state = db.update("clip_content", values, null, null);
        return state > 0;
    }

    /**
     * Returns the new row id, or -1 if the SQLite insert fails; a new clip always starts unviewed,
     * whatever its state was before.
     */
    public long insertClip(ClipContent clip) {
        ContentValues values = new ContentValues();
        values.put("timestamp", clip.timestamp);
        values.put("text", clip.text);
        values.put("isviewed", 0);
        SQLiteDatabase db = database.getWritableDatabase();
        return db.insert("clip_content", null, values);
    }

    /**
     * Returns at most count unviewed rows, newest first, by passing count as the LIMIT argument.
     */
    public Cursor queryUnviewed(int count) {
        SQLiteDatabase db = database.getReadableDatabase();
        String selection = "isviewed=? ";
        String[] selectionArgs = {String.valueOf(0)};
        return db.query("clip_content", null, selection, selectionArgs,
                null, null, "timestamp DESC", String.valueOf(count));
    }

    public Cursor queryAll() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        return db.query("clip_content", null, null, null, null, null,
                "timestamp DESC");
    }

    /**
     * Returns false when no row has this id.
     */
    public boolean deleteById(long id) {
        SQLiteDatabase db = database.getWritableDatabase();
        int state = db.delete("clip_content", "_id=?", new String[]{String.valueOf(id)});
        return state > 0;
    }

    /**
     * Returns false on an already empty table as well as on a failed delete.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = database.getWritableDatabase();
        int state = db.delete("clip_content", null, null);
        return state > 0;
    }
}
