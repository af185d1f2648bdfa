/*
 * Wraps a database cursor over clip_content rows and builds a ClipContent from the current row,
 * combining the id from the base wrapper with the timestamp and text columns.
 */
package app.clipboard.db;

import android.database.Cursor;

import app.database.CursorWrapper;

import com.lorririx.boost.clipboardmanager.model.ClipContent;

public class ClipContentCursor extends CursorWrapper<ClipContent> {
    public int timestampColumn;
    public int textColumn;

    public ClipContentCursor(Cursor cursor) {
        super(cursor);

        // Both indexes are looked up once here, so the cursor must include timestamp and text;
        // getColumnIndex gives -1 for a missing column.
        timestampColumn = cursor.getColumnIndex("timestamp");
        textColumn = cursor.getColumnIndex("text");
    }

    public long getTimestamp() {
        return cursor.getLong(timestampColumn);
    }

    public String getText() {
        return cursor.getString(textColumn);
    }

    public ClipContent readClipContent() {
        return new ClipContent(getId(), this.getTimestamp(), this.getText());
    }
}
