/*
 * Wraps an Android Cursor for rows of type T so that a null cursor reads as empty: count and
 * position return 0, moves return false and close does nothing. getId is the exception, since it
 * reads the cursor directly.
 */
package app.database;

import android.database.Cursor;

import java.io.Closeable;

public abstract class CursorWrapper<T> implements Closeable {
    public Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    public int getCount() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public int getPosition() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getPosition();
    }

    /**
     * Requires a non-null cursor positioned on a row. A result without an "_id" column throws
     * IllegalArgumentException instead of returning a value.
     */
    public long getId() {
        final int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex < 0) {
            throw new IllegalArgumentException("No Column:_id");
        }
        return cursor.getLong(columnIndex);
    }

    public boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    public boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    public boolean moveToPosition(int position) {
        return cursor != null && cursor.moveToPosition(position);
    }
}
