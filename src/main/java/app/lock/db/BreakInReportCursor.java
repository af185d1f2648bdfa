/*
 * Wraps a database cursor over break_in_report rows and finds each column's position once, in the
 * constructor, so the typed getters can read the current row by stored index. Callers move the
 * cursor to a row, then read single fields or call toBreakInReport to copy the whole row into a
 * BreakInReportDao.BreakInReport. The column names match the table that BreakInReportMigration
 * creates.
 */
package app.lock.db;

import android.database.Cursor;

import app.database.CursorWrapper;

public class BreakInReportCursor extends CursorWrapper<BreakInReportDao.BreakInReport> {
    public int timestampIndex;
    public int photoPathIndex;
    public int lockingTypeIndex;
    public int wrongAttemptCodeIndex;
    public int packageNameIndex;

    public BreakInReportCursor(Cursor cursor) {
        super(cursor);

        // With a null cursor all indexes stay 0. getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is absent, so the wrapped cursor must include all
        // five columns, as a query with a null column list does.
        if (cursor != null) {
            timestampIndex = this.cursor.getColumnIndexOrThrow("timestamp");
            photoPathIndex = this.cursor.getColumnIndexOrThrow("photo_path");
            lockingTypeIndex = this.cursor.getColumnIndexOrThrow("locking_type");
            wrongAttemptCodeIndex = this.cursor.getColumnIndexOrThrow("wrongly_attempt_code");
            packageNameIndex = this.cursor.getColumnIndexOrThrow("package_name");
        }
    }

    public long getTimestamp() {
        return cursor.getLong(timestampIndex);
    }

    public String getPhotoPath() {
        return cursor.getString(photoPathIndex);
    }

    public String getPackageName() {
        return cursor.getString(packageNameIndex);
    }

    /**
     * Reads the row the cursor is on now, so call it only after a successful move. The id comes
     * from getId in the CursorWrapper base class.
     */
    public BreakInReportDao.BreakInReport toBreakInReport() {
        BreakInReportDao.BreakInReport report = new BreakInReportDao.BreakInReport();
        report.id = getId();
        report.timestamp = getTimestamp();
        report.photoPath = getPhotoPath();
        report.lockingType = getLockingType();
        report.wrongAttemptCode = getWrongAttemptCode();
        report.packageName = getPackageName();
        return report;
    }

    public int getLockingType() {
        return cursor.getInt(lockingTypeIndex);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public String getWrongAttemptCode() {
        return cursor.getString(wrongAttemptCodeIndex);
    }
}
