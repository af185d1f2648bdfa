/*
 * Reads browser_history rows through a cursor wrapper, looking up each column index once in the
 * constructor. fillEntry copies the current row into a reused HistoryItem, and getUrl reads a
 * single column.
 */
package app.browser.data;

import android.database.Cursor;

import app.browser.model.HistoryItem;
import app.database.CursorWrapper;

public class BrowserHistoryCursor extends CursorWrapper<HistoryItem> {

    public int idIndex;

    public int urlIndex;

    public int hostIndex;

    public int titleIndex;

    public BrowserHistoryCursor(Cursor cursor) {
        super(cursor);
        // getColumnIndex returns -1 when the projection lacks a column, so the cursor must include
        // _id, url, host and title, as searchCursor's projection does.
        this.idIndex = cursor.getColumnIndex("_id");
        this.urlIndex = cursor.getColumnIndex("url");
        this.hostIndex = cursor.getColumnIndex("host");
        this.titleIndex = cursor.getColumnIndex("title");
    }

    public void fillEntry(HistoryItem item) {
        item.setTimestamp(this.cursor.getInt(this.idIndex));
        // copyStringToBuffer writes into existing CharArrayBuffer fields, so the item's buffers
        // must already be allocated and can be reused across rows without new strings.
        this.cursor.copyStringToBuffer(this.urlIndex, item.url);
        this.cursor.copyStringToBuffer(this.hostIndex, item.date);
        this.cursor.copyStringToBuffer(this.titleIndex, item.title);
    }

    public String getUrl() {
        return this.cursor.getString(this.urlIndex);
    }
}
