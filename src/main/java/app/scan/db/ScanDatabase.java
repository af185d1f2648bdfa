/*
 * Shared SQLite helper for the file virusscan.db at schema version 1. It registers ScanDbSchema so
 * the scan_result table and its indexes are created along with the database.
 */
package app.scan.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class ScanDatabase extends DatabaseHelper {

  public static volatile ScanDatabase instance;

  public ScanDatabase(Context context, String name, int version) {
    super(context, name, version);
  }

  /**
   * All callers share one helper, created with double-checked locking on the volatile field.
   */
  public static ScanDatabase getInstance(Context context) {
    if (instance == null) {
      synchronized (ScanDatabase.class) {
        if (instance == null) {
          instance = new ScanDatabase(context, "virusscan.db", 1);
        }
      }
    }
    return instance;
  }

  @Override
  public void registerListeners() {
    addListener(new ScanDbSchema());
  }

  @Override
  public void registerSchemaCallbacks() {

  }
}
