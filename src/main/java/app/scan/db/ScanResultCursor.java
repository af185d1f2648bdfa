/*
 * Reads scan_result rows and builds ScanResult objects from the package name, md5, score and virus
 * name columns. Column positions are looked up once in the constructor and reused for every row.
 */
package app.scan.db;

import android.database.Cursor;

import com.lorririx.boost.common.avengine.model.ScanResult;

import app.database.CursorWrapper;

public class ScanResultCursor extends CursorWrapper<ScanResult> {

  public int packageNameColumn;
  public int md5Column;
  public int scanScoreColumn;
  public int virusNameColumn;

  /**
   * getColumnIndex returns -1 for a column absent from the query, so queries feeding this cursor
   * must select all four columns; queryRecent selects every column.
   */
  public ScanResultCursor(Cursor cursor) {
    super(cursor);
    packageNameColumn = cursor.getColumnIndex("package_name");
    md5Column = cursor.getColumnIndex("md5");
    scanScoreColumn = cursor.getColumnIndex("scan_score");
    virusNameColumn = cursor.getColumnIndex("virus_name");
  }

  public final String getVirusName() {
    return cursor.getString(virusNameColumn);
  }

  public final int getScanScore() {
    return cursor.getInt(scanScoreColumn);
  }

  public String getPackageName() {
    return cursor.getString(packageNameColumn);
  }

  /**
   * Reads only the current row, so the caller must move the cursor before each call.
   */
  public ScanResult getScanResult() {

    return new ScanResult(getPackageName(), getMd5(), getScanScore(), getVirusName());
  }

  public String getMd5() {
    return cursor.getString(md5Column);
  }
}
