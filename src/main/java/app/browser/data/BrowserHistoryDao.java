/*
 * Reads and writes the browser_history table through the shared SecureBrowserDatabase. recordVisit
 * is the write path: it checks by exact URL string, then either updates the title and time or
 * inserts a new row with the host. Query methods return open cursors that the caller must close.
 * countByHost and existsUrl close their own cursors.
 */
package app.browser.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;

import java.net.URL;

public class BrowserHistoryDao extends BaseDao {

    public BrowserHistoryDao(Context context) {
        super(context, SecureBrowserDatabase.getInstance(context));
    }

    public final boolean updateTitle(URL url, String title) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("last_visit_time_utc", System.currentTimeMillis());
        // Matches on the full URL string and refreshes the visit time. The result is true only
        // when at least one row changed.
        int rowAffectedUpdate = db.update("browser_history", values, "url = ?", new String[]{url.toString()});
        return rowAffectedUpdate > 0;
    }

    public int countByHost(String host) {
        Cursor cursor = null;
        int count = 0;
        try {
            // Uses a COUNT(*) aggregate, which always yields one row, so a host with no visits
            // gives 0.
            cursor = getHelper().getReadableDatabase().query("browser_history", new String[]{"COUNT(*) AS host_count"}, "host = ?", new String[]{host}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("host_count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public Cursor searchCursor(String query) {
        // A null query becomes empty, and the pattern "%%" then matches every URL. Any % or _
        // typed by the user acts as a wildcard because it is not escaped. Results are capped at
        // 2000 rows, newest first.
        String likeClause = query == null ? "" : query;
        return getHelper().getReadableDatabase().query("browser_history", new String[]{"_id", "url", "host", "title"}, "url LIKE ?", new String[]{"%" + likeClause + "%"}, null, null, "last_visit_time_utc DESC", String.valueOf(2000L));
    }

    public Cursor queryRecent(String[] columns, long limit) {
        return getHelper().getReadableDatabase().query("browser_history", columns, null, null, null, null, "last_visit_time_utc DESC", String.valueOf(limit));
    }

    public Cursor queryOlderThan(String[] columns, long lastCreatedTime) {
        // The strict less-than leaves out a row stamped exactly at lastCreatedTime. Passing the
        // time of the last row shown therefore returns only rows that are older still.
        return getHelper().getReadableDatabase().query("browser_history", columns, "last_visit_time_utc < ?", new String[]{String.valueOf(lastCreatedTime)}, null, null, "last_visit_time_utc DESC");
    }

    public final boolean existsUrl(String url) {
        Cursor cursor = null;
        try {
            cursor = getHelper().getReadableDatabase().query("browser_history", new String[]{"_id"}, "url = ?", new String[]{url}, null, null, null);
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean deleteById(long id) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        return db.delete("browser_history", "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    public int clearAll() {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        return db.delete("browser_history", (String) null, (String[]) null);
    }

    public boolean recordVisit(URL url, String title) {
        // The check and the write are separate statements with no transaction around them.
        // insertVisit returns -1 on failure, such as a UNIQUE clash on url, and recordVisit then
        // returns false.
        if (existsUrl(url.toString())) {
            return updateTitle(url, title);
        } else {
            return insertVisit(url, title) > 0;
        }
    }

    public final long insertVisit(URL url, String title) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url.toString());
        // getHost gives an empty string for URLs without a host, which still satisfies the NOT
        // NULL column.
        values.put("host", url.getHost());
        values.put("title", title);
        values.put("last_visit_time_utc", System.currentTimeMillis());
        return db.insert("browser_history", null, values);
    }
}
