/*
 * Creates the scan_result table and its two indexes when the database is first created. The
 * upgrade hook does nothing.
 */
package app.scan.db;

import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseHelper;
import app.scan.config.ScanConfig;

public class ScanDbSchema extends DatabaseHelper.ListenerAdapter {

  @Override
  public void onPreCreate(SQLiteDatabase db) {

    // Because md5 is UNIQUE, inserting a second row with the same digest fails, while NULL digests
    // never collide. The concatenation gives DEFAULT -100 with the current ScanConfig value.
    db.execSQL(
        "CREATE TABLE IF NOT EXISTS `scan_result` (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, md5 TEXT DEFAULT NULL UNIQUE, virus_name TEXT DEFAULT NULL, version_code INTEGER DEFAULT 0, scan_score INTEGER DEFAULT "
            + ScanConfig.defaultScore + ")");
    db.execSQL(
        "CREATE INDEX IF NOT EXISTS scanResultPackageNameIndex ON scan_result (package_name);");
    db
        .execSQL("CREATE INDEX IF NOT EXISTS scanResultMD5Index ON scan_result (md5);");
  }

  @Override
  public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

}
