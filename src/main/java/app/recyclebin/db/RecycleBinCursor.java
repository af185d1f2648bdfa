/*
 * Wraps a query cursor over the photo_recycle_bin table and turns its current row into a
 * RecycledPhoto. Column positions are looked up once by name when the wrapper is built. Each
 * getter reads that column from whatever row the cursor is on, so the caller moves the cursor
 * before reading.
 */
package app.recyclebin.db;

import android.database.Cursor;

import app.similar.photo.model.RecycledPhoto;
import app.database.CursorWrapper;

public class RecycleBinCursor extends CursorWrapper<RecycledPhoto> {

    public int sourcePathColumn;
    public int uuidColumn;
    public int deletedTimeColumn;

    public RecycleBinCursor(Cursor cursor) {
        super(cursor);

        // getColumnIndex gives -1 for a column the query did not select; queries that select all
        // columns, as RecycleBinDao's do, have all three.
        sourcePathColumn = cursor.getColumnIndex("source_path");
        uuidColumn = cursor.getColumnIndex("uuid");
        deletedTimeColumn = cursor.getColumnIndex("deleted_time");
    }

    public String getUuid() {
        return cursor.getString(uuidColumn);
    }

    public String getSourcePath() {
        return cursor.getString(sourcePathColumn);
    }

    public RecycledPhoto getPhoto() {
        RecycledPhoto photo = new RecycledPhoto();
        photo.id = getId();
        photo.sourcePath = getSourcePath();
        photo.uuid = getUuid();
        photo.deletedTime = getDeletedTime();
        return photo;
    }

    public long getDeletedTime() {
        return cursor.getLong(deletedTimeColumn);
    }
}
