/*
 * Implements the Room database for the img_cmp_rec table. An open helper creates the table at
 * schema version 1, checks on each open that the table on disk has the expected columns, and
 * passes create, open and destructive-migration events to registered callbacks. An invalidation
 * tracker watches img_cmp_rec so observers learn of changes. clearAllTables empties the table
 * inside a transaction, and getImgCmpDao hands out one lazily built ImgCmpRecDao bound to this
 * database.
 */
package com.lorririx.boost.imgcompress.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;
import com.lorririx.boost.imgcompress.othermodel.ImgCmpRecDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImgCmpRecDataBase_Impl extends ImgCmpRecDataBase {
  // Volatile so the double-checked locking in getImgCmpDao publishes a fully built DAO to other
  // threads.
  private volatile ImgCmpDao _imgCmpDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1. The two hash strings after it identify the schema,
    // and RoomOpenHelper compares the stored hash with them when opening an existing database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match onValidateSchema exactly, or a table
        // built here fails its own check on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `img_cmp_rec` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgPath` TEXT, `orgSize` INTEGER NOT NULL, `curPath` TEXT, `curSize` INTEGER NOT NULL, `cmpTime` TEXT, `cmpTimeMs` INTEGER NOT NULL, `copyPath` TEXT, `copyTime` TEXT, `copyTimeMs` INTEGER NOT NULL, `delFlag` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in room_master_table so later opens can tell whether the schema
        // has changed.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '918cd323e7a257777d08a36e1f552993')");
      }

      // Runs during a destructive migration, which getInstance enables. The record table is
      // dropped with all its rows, and then each registered callback is told.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `img_cmp_rec`");
        if (ImgCmpRecDataBase_Impl.this.mCallbacks != null) {
          int _size = ImgCmpRecDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) ImgCmpRecDataBase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (ImgCmpRecDataBase_Impl.this.mCallbacks != null) {
          int _size = ImgCmpRecDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) ImgCmpRecDataBase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before callbacks run, so a
        // callback's onOpen can already use the database and observe changes.
        ImgCmpRecDataBase_Impl.this.mDatabase = _db;
        ImgCmpRecDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (ImgCmpRecDataBase_Impl.this.mCallbacks != null) {
          int _size = ImgCmpRecDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) ImgCmpRecDataBase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected description of img_cmp_rec and compares it with the one read from the
      // live database. A difference yields a failed result whose message lists both, and the open
      // does not go ahead.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsImgCmpRec = new HashMap<String, TableInfo.Column>(11);
        // id is the only column with primary-key position 1; every other column has 0. The NOT
        // NULL flag is true exactly for the INTEGER columns, matching the CREATE statement.
        _columnsImgCmpRec.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsImgCmpRec.put("orgPath", new TableInfo.Column("orgPath", "TEXT", false, 0, null, 1));
        _columnsImgCmpRec.put("orgSize", new TableInfo.Column("orgSize", "INTEGER", true, 0, null, 1));
        _columnsImgCmpRec.put("curPath", new TableInfo.Column("curPath", "TEXT", false, 0, null, 1));
        _columnsImgCmpRec.put("curSize", new TableInfo.Column("curSize", "INTEGER", true, 0, null, 1));
        _columnsImgCmpRec.put("cmpTime", new TableInfo.Column("cmpTime", "TEXT", false, 0, null, 1));
        _columnsImgCmpRec.put("cmpTimeMs", new TableInfo.Column("cmpTimeMs", "INTEGER", true, 0, null, 1));
        _columnsImgCmpRec.put("copyPath", new TableInfo.Column("copyPath", "TEXT", false, 0, null, 1));
        _columnsImgCmpRec.put("copyTime", new TableInfo.Column("copyTime", "TEXT", false, 0, null, 1));
        _columnsImgCmpRec.put("copyTimeMs", new TableInfo.Column("copyTimeMs", "INTEGER", true, 0, null, 1));
        _columnsImgCmpRec.put("delFlag", new TableInfo.Column("delFlag", "INTEGER", true, 0, null, 1));
        // Empty sets: the table is expected to have no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysImgCmpRec = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImgCmpRec = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImgCmpRec = new TableInfo("img_cmp_rec", _columnsImgCmpRec, _foreignKeysImgCmpRec, _indicesImgCmpRec);
        final TableInfo _existingImgCmpRec = TableInfo.read(_db, "img_cmp_rec");
        if (! _infoImgCmpRec.equals(_existingImgCmpRec)) {
          return new RoomOpenHelper.ValidationResult(false, "img_cmp_rec(com.lorririx.boost.imgcompress.othermodel.ImgCmpDbBean).\n"
                  + " Expected:\n" + _infoImgCmpRec + "\n"
                  + " Found:\n" + _existingImgCmpRec);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "918cd323e7a257777d08a36e1f552993", "140d641c1140c7cd1a9be56b7df780dc");
    // The framework open helper is built from Room's configuration with the callback above, so
    // creation, migration and validation all run when the database is first opened.
    final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(builder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only img_cmp_rec is tracked, with no shadow tables or views, so observers of queries on it
    // are invalidated after writes to that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "img_cmp_rec");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread, because the delete runs synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the transaction back, leaving the rows intact.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `img_cmp_rec`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ImgCmpDao getImgCmpDao() {
    // Fast path without locking once the DAO exists. The second null check inside synchronized
    // keeps two racing threads from each building one.
    if (_imgCmpDao != null) {
      return _imgCmpDao;
    } else {
      synchronized(this) {
        if(_imgCmpDao == null) {
          _imgCmpDao = new ImgCmpRecDao(this);
        }
        return _imgCmpDao;
      }
    }
  }
}
