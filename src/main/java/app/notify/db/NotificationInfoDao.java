/*
 * Reads and writes notification_manage rows through the shared NotificationDbHelper. Lookups and
 * updates key on the pair of notification id and package, while deletion keys on the id alone.
 * Queries are ordered newest first by time.
 */
package app.notify.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.core.ThLogger;
import app.db.BaseDao;
import app.notify.model.NotificationInfo;

public class NotificationInfoDao extends BaseDao {

    public static final ThLogger log = ThLogger.forClass(NotificationInfoDao.class);

    public NotificationInfoDao(Context context) {
        super(context, NotificationDbHelper.getInstance(context));
    }

    /**
     * Matches on notification_id and pkg, so rows of the same id from other packages keep theirs.
     * Returns the number of rows changed.
     */
    public int updateInfo(NotificationInfo info) {
        log.trace("=> updateInfo " + info.getPackageName());
        ContentValues values = new ContentValues();
        values.put("title", info.getTitle());
        values.put("des", info.getDes());
        values.put("time", info.getTime());
        // pkg and the bitmap columns are not touched here.
        return getHelper().getWritableDatabase().update("notification_manage",
                values, "notification_id=? AND pkg=?",
                new String[]{String.valueOf(info.getNotificationId()), info.getPackageName()});
    }

    /**
     * Returns at most one row, the newest for the id from this package.
     */
    public Cursor queryInfoById(int id, String pkg) {
        return getHelper().getReadableDatabase().query("notification_manage", null,
                "notification_id=? AND pkg=?", new String[]{String.valueOf(id), pkg}, null, null,
                "time DESC", "1");
    }

    /**
     * Groups by pkg and keeps at most four rows, one per package, with groups ordered by time
     * descending.
     */
    public Cursor queryRecentByPackage() {
        return getHelper().getReadableDatabase().query("notification_manage", null,
                null, null, "pkg", null, "time DESC", "4");
    }

    /**
     * Caps the result at the 500 newest rows.
     */
    public Cursor queryAllInfos() {
        return getHelper().getReadableDatabase().query("notification_manage", null,
                null, null, null, null, "time DESC", "500");
    }

    /**
     * Matches notification_id only, so the same id stored for several packages is deleted for all
     * of them; returns true when any row was removed.
     */
    public boolean deleteInfo(int notificationId) {
        return getHelper().getReadableDatabase().delete("notification_manage",
                "notification_id=? ", new String[]{String.valueOf(notificationId)}) > 0;
    }

    public long addInfo(NotificationInfo info) {
        log.trace("=> addInfo " + info.getPackageName());
        ContentValues values = new ContentValues();
        values.put("pkg", info.getPackageName());
        values.put("notification_id", info.getNotificationId());
        values.put("title", info.getTitle());
        values.put("des", info.getDes());
        values.put("time", info.getTime());
        // Bitmap columns are written only when haveBmp is 1; otherwise the table defaults leave
        // have_bmp, bmp_w and bmp_h at 0.
        if (info.getHaveBmp() == 1) {
            values.put("have_bmp", 1);
            values.put("bmp_w", info.getBmpWidth());
            values.put("bmp_h", info.getBmpHeight());
        }

        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return getHelper().getWritableDatabase().insert("notification_manage", null, values);
    }
}
