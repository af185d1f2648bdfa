/*
 * Wraps a cursor over recycle-bin rows and turns the current row into a RecycledFileRecord. The
 * constructor looks up each column index once, and the getters reuse those indexes. The caller
 * must move the cursor to a row before calling readItem or any getter.
 */
package app.cleaner.recycle;

import android.database.Cursor;

import app.database.CursorWrapper;
import app.scan.model.RecycledFileRecord;

public class RecycleBinCursor extends CursorWrapper<RecycledFileRecord> {
    public int sourcePathIndex;
    public int uuidIndex;
    public int deletedTimeIndex;
    public int typeIndex;

    public RecycleBinCursor(Cursor cursor) {
        super(cursor);
        // getColumnIndex returns -1 for a column absent from the result. RecycleBinDao queries
        // with a null projection, so its cursors carry every table column.
        sourcePathIndex = cursor.getColumnIndex("source_path");
        uuidIndex = cursor.getColumnIndex("uuid");
        deletedTimeIndex = cursor.getColumnIndex("deleted_time");

        typeIndex = cursor.getColumnIndex("type");
    }

    public String getUuid() {

        return cursor.getString(uuidIndex);
    }

    public int getType() {

        return cursor.getInt(typeIndex);
    }

    public String getSourcePath() {

        return cursor.getString(sourcePathIndex);
    }

    /**
     * Builds a new record from the current row only; mediaType is filled from the integer "type"
     * column.
     */
    public RecycledFileRecord readItem() {
        RecycledFileRecord record = new RecycledFileRecord();
        record.id = getId();
        record.sourcePath = getSourcePath();
        record.uuid = getUuid();
        record.deletedTime = getDeletedTime();
        record.mediaType = getType();
        return record;
    }

    public long getDeletedTime() {
        return cursor.getLong(deletedTimeIndex);
    }
}
