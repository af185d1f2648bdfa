/*
 * Base for data-access classes: it keeps the DatabaseHelper they read and write through.
 */
package app.scan.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class ScanDbHolder {

  public DatabaseHelper dbHelper;

  public ScanDbHolder(Context context, DatabaseHelper dbHelper) {
    context.getApplicationContext();
    this.dbHelper = dbHelper;
  }

  public DatabaseHelper getDbHelper() {
    return this.dbHelper;
  }

}
