/*
 * Reads and writes the break_in_report table in the lock database, using the helper from
 * LockDatabaseHelper's singleton. New rows are inserted flagged as new; clearNewFlags resets that
 * flag on every row, and countNewSince counts flagged rows newer than a given time. queryRecent
 * copies rows into BreakInReport objects and closes its own cursor. queryAll hands back an open
 * cursor, newest first, for the caller to wrap (for example in BreakInReportCursor) and close.
 */
package app.lock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import app.database.DatabaseHelper;
import app.db.BaseDao;

public class BreakInReportDao extends BaseDao {
    /**
     * Set once from getHelper() in the constructor and used by most methods; queryAll calls
     * getHelper() directly instead.
     */
    public DatabaseHelper dbHelper;
    public static final ThLogger LOG = ThLogger.forTag(BreakInReportDao.class.getSimpleName());

    public BreakInReportDao(Context appContext) {
        super(appContext, LockDatabaseHelper.getInstance(appContext));
        dbHelper = getHelper();
    }

    /**
     * Insert a break in report
     *
     * @param report the report want to insert
     * @return id column value if insert succeed
     */
    public long insert(BreakInReport report) {
        // The report's id is not written, so the database assigns _id. is_new is always set to 1,
        // whatever report.isNew holds.
        ContentValues values = new ContentValues();
        values.put("timestamp", report.timestamp);
        values.put("photo_path", report.photoPath);
        values.put("locking_type", report.lockingType);
        values.put("wrongly_attempt_code", report.wrongAttemptCode);
        values.put("is_new", 1);
        values.put("package_name", report.packageName);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails. That
        // includes a second report with a photo_path already stored, because the schema makes that
        // column UNIQUE.
        return db.insert("break_in_report", null, values);
    }

    /**
     * 通过 id 删除.
     */
    public boolean deleteById(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.delete("break_in_report", "_id=?",
                new String[]{String.valueOf(id)});
        // _id is the primary key, so at most one row can match; false means no row had that id.
        return result > 0;
    }

    /**
     * 删除所有报告
     */
    public int deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("break_in_report", null, null);
    }

    /**
     * 清空所有报告的 new 标记
     */
    public int clearNewFlags() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        // The null where clause makes this apply to every row; the result is the number of rows
        // updated.
        return db.update("break_in_report", values, null, null);
    }

    /**
     * Query latest 'limit' break in reports.
     */
    public List<BreakInReport> queryRecent(int limit) {
        List<BreakInReport> reports = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c =
            null;
        try {
            // The limit is passed as text, so a limit of 5 becomes "5" and returns the five newest
            // rows by timestamp. SQLite treats a negative LIMIT as no limit.
            c = db.query("break_in_report", null, null, null, null, null,
                "timestamp DESC", "" + limit);

            if (c != null) {
                // All indexes are found before any row is read, so a missing column throws here,
                // before anything is added, and the method returns an empty list.
                int idIndex = c.getColumnIndexOrThrow("_id");
                int timestampIndex = c.getColumnIndexOrThrow("timestamp");
                int photoPathIndex = c.getColumnIndexOrThrow("photo_path");
                int lockingTypeIndex = c.getColumnIndexOrThrow("locking_type");
                int wrongAttemptCodeIndex =
                    c.getColumnIndexOrThrow("wrongly_attempt_code");
                int isNewIndex = c.getColumnIndexOrThrow("is_new");
                int packageNameIndex = c.getColumnIndexOrThrow("package_name");

                if (c.moveToFirst()) {
                    do {
                        BreakInReport report = new BreakInReport();
                        report.id = c.getInt(idIndex);
                        report.timestamp = c.getLong(timestampIndex);
                        report.photoPath = c.getString(photoPathIndex);
                        report.lockingType = c.getInt(lockingTypeIndex);
                        report.wrongAttemptCode =
                            c.getString(wrongAttemptCodeIndex);
                        int isNewVal = c.getInt(isNewIndex);
                        // Only a stored 1 counts as new; 0 or any other number gives false.
                        report.isNew = isNewVal == 1;
                        report.packageName = c.getString(packageNameIndex);
                        reports.add(report);
                    } while (c.moveToNext());
                }
            }
        } catch (IllegalArgumentException ex) {
            LOG.error(ex.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return reports;
    }

    public int countNewSince(long timestamp) {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Both values are bound as strings. Because the timestamp test is strict, passing 1000
            // counts flagged rows stamped 1001 or later but not a row stamped exactly 1000.
            cursor = db.query("break_in_report", null,
                "is_new = ? AND timestamp > ?", new String[]{"1",
                    timestamp + ""}, null, null, null);
            // The count is taken before the finally block closes the cursor. Exceptions are not
            // caught here and reach the caller.
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询所有报告
     *
     * @return 所有报告的 cursor
     */
    public Cursor queryAll() {
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor c = db.query("break_in_report", null, null, null,
            null, null, "timestamp DESC");
        // The cursor is returned open, positioned before its first row; the caller owns it and
        // must close it.
        return c;
    }

    /**
     * Plain holder for one row. Among these methods only queryRecent fills isNew, and insert
     * ignores both id and isNew.
     */
    public static class BreakInReport {
        public long id;
        public long timestamp;
        public String photoPath;
        public int lockingType;
        public String wrongAttemptCode;

        public boolean isNew;
        public String packageName;
    }
}
