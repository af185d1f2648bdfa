/*
 * Stores bookmark entries in the web_url table. readEntry maps columns to Bookmark fields, and
 * saveEntry maps them back. The favicon image is kept as a PNG blob in fav_icon and fetched only
 * by getFavIcon, because getColumns leaves that column out of every entry query. findByUrl and
 * getFavIcon swallow every Throwable and return null, while getAll lets errors propagate.
 */
package app.browser.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.bookmark.favicon.BitmapCodec;
import app.browser.model.Bookmark;
import app.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class WebUrlDao extends BaseDao {

    public WebUrlDao(Context context) {
        super(context, SecureBrowserDatabase.getInstance(context));
    }

    /**
     * Builds a new array on each call and omits the fav_icon blob, keeping list queries free of
     * image data.
     */
    public static String[] getColumns() {
        return new String[]{"_id", "url", "title", "fav_icon_url", "screenshot_name", "create_time_utc", "visit_count", "last_visit_time_utc"};
    }

    public void updateTitleAndUrl(long id, String title, String url) {
        SQLiteDatabase db = getHelper().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // The count of changed rows is dropped, so an unknown id is a silent no-op, as in the
        // other update methods.
        db.update("web_url", values, "_id=?", new String[]{String.valueOf(id)});
    }

    public void updateLastVisitTime(long id, long time) {
        SQLiteDatabase db = getHelper().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_visit_time_utc", time);
        db.update("web_url", values, "_id=?", new String[]{String.valueOf(id)});
    }

    public void updateFavIcon(long id, Bitmap iconBitmap) {
        SQLiteDatabase db = getHelper().getWritableDatabase();

        ContentValues values = new ContentValues();
        // BitmapCodec turns the bitmap into PNG bytes before they are stored as a blob.
        values.put("fav_icon", BitmapCodec.toPngBytes(iconBitmap));
        db.update("web_url", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * The cursor must sit on a row whose projection holds every column from getColumns, or
     * getColumnIndexOrThrow throws. Note the crossed mapping as it stands: fav_icon_url goes to
     * tag and screenshot_name goes to favicon.
     */
    public final Bookmark readEntry(Cursor cursor) {
        Bookmark urlModel = new Bookmark();
        urlModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        urlModel.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        urlModel.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        urlModel.tag = cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_url"));
        urlModel.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        urlModel.visitCount = cursor.getInt(cursor.getColumnIndexOrThrow("visit_count"));
        urlModel.lastVisitTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time_utc"));
        urlModel.favicon = cursor.getString(cursor.getColumnIndexOrThrow("screenshot_name"));
        return urlModel;
    }

    public Bookmark findByUrl(String url) {
        Bookmark urlModel = null;
        if (url == null) {
            return null;
        }
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();
            // web_url has no unique constraint on url and the query has no ORDER BY, so with
            // duplicates the row returned first is not fixed.
            Cursor cursor = db.query("web_url", WebUrlDao.getColumns(), "url = ?", new String[]{url}, null, null, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        urlModel = readEntry(cursor);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable th) {
        }
        return urlModel;
    }

    public byte[] getFavIcon(long id) {
        byte[] res_buf = null;
        try {
            SQLiteDatabase db = getHelper().getReadableDatabase();

            Cursor cursor = db.query("web_url", new String[]{"fav_icon"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Returns null for a missing row, a NULL blob, or any caught error.
                        res_buf = cursor.getBlob(cursor.getColumnIndexOrThrow("fav_icon"));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable th) {
        }
        return res_buf;
    }

    public List<Bookmark> getAll() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        List<Bookmark> res = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Newest created first. An empty table gives an empty list, never null.
            cursor = db.query("web_url", WebUrlDao.getColumns(), null, null, null, null, "create_time_utc DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    res.add(readEntry(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    public void deleteById(long id) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        db.delete("web_url", "_id=?", new String[]{String.valueOf(id)});
    }

    public long saveEntry(Bookmark urlModel, byte[] fav_icon) {
        SQLiteDatabase db = getHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", urlModel.url);
        // Surrounding whitespace is trimmed only from a non-empty title; for example, "  News " is
        // stored as "News", while null or "" is stored unchanged.
        values.put("title", !TextUtils.isEmpty(urlModel.title) ? urlModel.title.trim() : urlModel.title);
        values.put("fav_icon", fav_icon);
        values.put("fav_icon_url", urlModel.tag);
        values.put("screenshot_name", urlModel.favicon);
        values.put("create_time_utc", urlModel.createdTime);
        values.put("visit_count", urlModel.visitCount);
        values.put("last_visit_time_utc", urlModel.lastVisitTime);

        // _id is left out, so SQLite assigns it. The result is the new row id, or -1 on failure.
        return db.insert("web_url", null, values);
    }
}
