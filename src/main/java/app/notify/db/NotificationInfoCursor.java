/*
 * Maps rows of the notification_manage table to NotificationInfo objects. Column indexes are
 * looked up once in the constructor. Each getter reads its column from whatever row the wrapped
 * cursor is on, so callers must move the cursor to a row first, as storeNotification does with
 * moveToFirst.
 */
package app.notify.db;

import android.database.Cursor;

import app.database.CursorWrapper;
import app.notify.model.NotificationInfo;

public class NotificationInfoCursor extends CursorWrapper<NotificationInfo> {

    public int pkgColumn;
    public int titleColumn;
    public int desColumn;
    public int idColumn;
    public int haveBmpColumn;
    public int bmpHeightColumn;
    public int bmpWidthColumn;
    public int timeColumn;

    public NotificationInfoCursor(Cursor cursor) {
        super(cursor);
        pkgColumn = cursor.getColumnIndex("pkg");
        titleColumn = cursor.getColumnIndex("title");
        desColumn = cursor.getColumnIndex("des");
        idColumn = cursor.getColumnIndex("notification_id");
        haveBmpColumn = cursor.getColumnIndex("have_bmp");
        bmpHeightColumn = cursor.getColumnIndex("bmp_h");
        bmpWidthColumn = cursor.getColumnIndex("bmp_w");
        timeColumn = cursor.getColumnIndex("time");
    }

    /**
     * Copies every stored column, including the bitmap flag and size; rows written without a
     * bitmap carry the table defaults, which are have_bmp 0 and both sizes 0.
     */
    public NotificationInfo toObject() {
        NotificationInfo info = new NotificationInfo(getPkg());
        info.setNotificationId(getNotificationId());
        info.setDes(getDes());
        info.setTitle(getTitle());
        info.setTime(getTime());
        info.setHaveBmp(getHaveBmp());
        info.setBmpWidth(getBmpWidth());
        info.setBmpHeight(getBmpHeight());
        return info;
    }

    public String getPkg() {
        return cursor.getString(pkgColumn);
    }

    public int getNotificationId() {
        return cursor.getInt(idColumn);
    }

    public int getHaveBmp() {
        return cursor.getInt(haveBmpColumn);
    }

    public String getTitle() {
        return cursor.getString(titleColumn);
    }

    /**
     * time is read as a long, matching the long passed to setTime in storeNotification.
     */
    public long getTime() {
        return cursor.getLong(timeColumn);
    }

    public String getDes() {
        return cursor.getString(desColumn);
    }

    public int getBmpWidth() {
        return cursor.getInt(bmpWidthColumn);
    }

    public int getBmpHeight() {
        return cursor.getInt(bmpHeightColumn);
    }
}
