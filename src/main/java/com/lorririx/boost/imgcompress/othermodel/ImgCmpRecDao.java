/*
 * Stores and reads image compression records in the Room table img_cmp_rec through ImgCmpDao. The
 * constructor builds one insertion adapter and two shared statements, all tied to the given
 * database. Write methods acquire a statement, bind it and run it inside a transaction. Read
 * methods take a pooled RoomSQLiteQuery, map each cursor row to a new ImgCmpDbBean, and release
 * both in finally. getBefore and deleteBefore use the same copyTimeMs window, so getBefore lists
 * the rows that deleteBefore will then reset, as long as nothing changes in between.
 */
package com.lorririx.boost.imgcompress.othermodel;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ImgCmpRecDao implements ImgCmpDao {
    private final RoomDatabase database;
    /**
     * Holds the INSERT text and the binding from bean fields to parameters; only insert uses it.
     */
    private final EntityInsertionAdapter<ImgCmpDbBean> insertionAdapter;
    /**
     * Reused UPDATE behind deleteBefore; each acquire must be paired with a release so the
     * compiled statement can be shared between calls.
     */
    private final SharedSQLiteStatement clearCopyStatement;
    private final SharedSQLiteStatement deleteByPathStatement;

    public ImgCmpRecDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ImgCmpDbBean>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a bean whose id was never set is
                // inserted without an explicit key. OR ABORT makes a row that breaks a constraint,
                // such as a duplicate id, throw and undo only this statement.
                return "INSERT OR ABORT INTO `img_cmp_rec` (`id`,`orgPath`,`orgSize`,`curPath`,`curSize`,`cmpTime`,`cmpTimeMs`,`copyPath`,`copyTime`,`copyTimeMs`,`delFlag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ImgCmpDbBean value) {
                // Parameter indexes follow the column list in createQuery: id is 1, orgPath 2, and
                // so on up to delFlag at 11. Reordering either side shifts values into the wrong
                // columns.
                statement.bindLong(1, value.id);

                // String fields may be null and are bound as SQL NULL; numeric fields are
                // primitives and are always bound as numbers.
                if (value.orgPath == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.orgPath);
                }
                statement.bindLong(3, value.orgSize);

                if (value.curPath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.curPath);
                }
                statement.bindLong(5, value.curSize);

                if (value.cmpTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.cmpTime);
                }
                statement.bindLong(7, value.cmpTimeMs);

                if (value.copyPath == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.copyPath);
                }
                if (value.copyTime == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.copyTime);
                }
                statement.bindLong(10, value.copyTimeMs);
                // The boolean is stored as 1 or 0; the readers turn any nonzero value back into
                // true.
                statement.bindLong(11, value.delFlag ? 1 : 0);
            }
        };
        this.clearCopyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rows with copyTimeMs strictly between 0 and the bound time get their copy fields
                // blanked and delFlag set to 1; the rows stay in the table. For a bound 1000, a
                // row with copyTimeMs 500 is cleared, while rows with 0 or 1000 are left alone.
                // Because the update sets copyTimeMs to 0, a cleared row is never matched again.
                return "UPDATE img_cmp_rec SET copyPath = '', copyTime = '', copyTimeMs = 0, delFlag = 1 where copyTimeMs < ? and copyTimeMs > 0";
            }
        };
        this.deleteByPathStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row whose orgPath equals the bound value, so all duplicates of one
                // path go at once.
                return "DELETE FROM img_cmp_rec where orgPath = ?";
            }
        };
    }

    @Override
    public void insert(ImgCmpDbBean rec) {
        // Room throws here when called from inside a suspending transaction, so this blocking call
        // must run outside one; the other methods make the same check.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // setTransactionSuccessful is reached only when the insert returned without throwing.
        // endTransaction in the finally block runs on both paths.
        try {
            this.insertionAdapter.insert(rec);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ImgCmpDbBean> getAll() {
        // Takes a pooled query with no arguments and lists the newest compression first. The
        // finally block releases the query after closing the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM img_cmp_rec ORDER BY cmpTimeMs DESC ", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop, so the mapping does not
            // depend on the table's column order. A missing column throws rather than filling the
            // wrong field.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfOrgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "orgPath");
            int _cursorIndexOfOrgSize = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSize");
            int _cursorIndexOfCurPath = CursorUtil.getColumnIndexOrThrow(_cursor, "curPath");
            int _cursorIndexOfCurSize = CursorUtil.getColumnIndexOrThrow(_cursor, "curSize");
            int _cursorIndexOfCmpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTime");
            int _cursorIndexOfCmpTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTimeMs");
            int _cursorIndexOfCopyPath = CursorUtil.getColumnIndexOrThrow(_cursor, "copyPath");
            int _cursorIndexOfCopyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTime");
            int _cursorIndexOfCopyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTimeMs");
            int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
            // Sized to the row count; an empty table yields an empty list, never null.
            List<ImgCmpDbBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ImgCmpDbBean _item;
                _item = new ImgCmpDbBean();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.orgPath = _cursor.getString(_cursorIndexOfOrgPath);
                _item.orgSize = _cursor.getLong(_cursorIndexOfOrgSize);
                _item.curPath = _cursor.getString(_cursorIndexOfCurPath);
                _item.curSize = _cursor.getLong(_cursorIndexOfCurSize);
                _item.cmpTime = _cursor.getString(_cursorIndexOfCmpTime);
                _item.cmpTimeMs = _cursor.getLong(_cursorIndexOfCmpTimeMs);
                _item.copyPath = _cursor.getString(_cursorIndexOfCopyPath);
                _item.copyTime = _cursor.getString(_cursorIndexOfCopyTime);
                _item.copyTimeMs = _cursor.getLong(_cursorIndexOfCopyTimeMs);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDelFlag);
                // delFlag comes back as an int: 0 is false, anything else is true.
                _item.delFlag = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, both on return and when
            // an exception is thrown.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImgCmpDbBean> getSince(long time) {
        // Matches rows whose copyTimeMs is at or after the bound time; copyTimems names the same
        // column, since SQLite column names ignore case. Results are ordered newest compression
        // first. With a time of 0, rows whose copyTimeMs is 0 are included too.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM img_cmp_rec where copyTimems >= ? ORDER BY cmpTimeMs DESC ", 1);
        _statement.bindLong(1, time);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfOrgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "orgPath");
            int _cursorIndexOfOrgSize = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSize");
            int _cursorIndexOfCurPath = CursorUtil.getColumnIndexOrThrow(_cursor, "curPath");
            int _cursorIndexOfCurSize = CursorUtil.getColumnIndexOrThrow(_cursor, "curSize");
            int _cursorIndexOfCmpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTime");
            int _cursorIndexOfCmpTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTimeMs");
            int _cursorIndexOfCopyPath = CursorUtil.getColumnIndexOrThrow(_cursor, "copyPath");
            int _cursorIndexOfCopyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTime");
            int _cursorIndexOfCopyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTimeMs");
            int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
            List<ImgCmpDbBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ImgCmpDbBean _item;
                _item = new ImgCmpDbBean();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.orgPath = _cursor.getString(_cursorIndexOfOrgPath);
                _item.orgSize = _cursor.getLong(_cursorIndexOfOrgSize);
                _item.curPath = _cursor.getString(_cursorIndexOfCurPath);
                _item.curSize = _cursor.getLong(_cursorIndexOfCurSize);
                _item.cmpTime = _cursor.getString(_cursorIndexOfCmpTime);
                _item.cmpTimeMs = _cursor.getLong(_cursorIndexOfCmpTimeMs);
                _item.copyPath = _cursor.getString(_cursorIndexOfCopyPath);
                _item.copyTime = _cursor.getString(_cursorIndexOfCopyTime);
                _item.copyTimeMs = _cursor.getLong(_cursorIndexOfCopyTimeMs);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDelFlag);
                _item.delFlag = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImgCmpDbBean> getBefore(long time) {
        // Uses the same window as the UPDATE behind deleteBefore: copyTimeMs above 0 and below the
        // bound time. There is no ORDER BY, so rows come back in whatever order SQLite returns
        // them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM img_cmp_rec where copyTimeMs < ? and copyTimeMs > 0", 1);
        _statement.bindLong(1, time);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfOrgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "orgPath");
            int _cursorIndexOfOrgSize = CursorUtil.getColumnIndexOrThrow(_cursor, "orgSize");
            int _cursorIndexOfCurPath = CursorUtil.getColumnIndexOrThrow(_cursor, "curPath");
            int _cursorIndexOfCurSize = CursorUtil.getColumnIndexOrThrow(_cursor, "curSize");
            int _cursorIndexOfCmpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTime");
            int _cursorIndexOfCmpTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "cmpTimeMs");
            int _cursorIndexOfCopyPath = CursorUtil.getColumnIndexOrThrow(_cursor, "copyPath");
            int _cursorIndexOfCopyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTime");
            int _cursorIndexOfCopyTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "copyTimeMs");
            int _cursorIndexOfDelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "delFlag");
            List<ImgCmpDbBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ImgCmpDbBean _item;
                _item = new ImgCmpDbBean();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.orgPath = _cursor.getString(_cursorIndexOfOrgPath);
                _item.orgSize = _cursor.getLong(_cursorIndexOfOrgSize);
                _item.curPath = _cursor.getString(_cursorIndexOfCurPath);
                _item.curSize = _cursor.getLong(_cursorIndexOfCurSize);
                _item.cmpTime = _cursor.getString(_cursorIndexOfCmpTime);
                _item.cmpTimeMs = _cursor.getLong(_cursorIndexOfCmpTimeMs);
                _item.copyPath = _cursor.getString(_cursorIndexOfCopyPath);
                _item.copyTime = _cursor.getString(_cursorIndexOfCopyTime);
                _item.copyTimeMs = _cursor.getLong(_cursorIndexOfCopyTimeMs);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDelFlag);
                _item.delFlag = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByPath(String path) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByPathStatement.acquire();
        // A null path is bound as NULL, and orgPath = NULL is never true in SQL, so nothing is
        // deleted in that case.
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        // The statement is acquired and bound before the transaction begins. The finally block
        // ends the transaction first and only then hands the statement back to its holder.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPathStatement.release(_stmt);
        }
    }

    @Override
    public void deleteBefore(long time) {
        // Runs the clearing UPDATE, not a DELETE, so the rows stay. To see which rows it touches,
        // call getBefore with the same time beforehand: afterwards their copyTimeMs is 0 and they
        // no longer match.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.clearCopyStatement.acquire();
        _stmt.bindLong(1, time);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearCopyStatement.release(_stmt);
        }
    }
}
