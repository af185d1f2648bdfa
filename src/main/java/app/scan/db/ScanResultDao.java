/*
 * Inserts, lists and clears scan_result rows through the shared ScanDatabase helper.
 */
package app.scan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorririx.boost.common.avengine.model.ScanResult;

import app.security.crypto.CryptoUtils;

public class ScanResultDao extends ScanDbHolder {

  public ScanResultDao(Context context) {
    super(context, ScanDatabase.getInstance(context));
  }

  /**
   * The md5 column holds the MD5 of the package name, or the package name itself when the hash
   * comes back empty. package_name takes the result's title. Returns the new row id, or -1 when
   * the insert fails, as with a repeated digest. versionCode must parse as an int or
   * NumberFormatException is thrown.
   */
  public long insertScanResult(ScanResult scanResult, String versionCode) {

    ContentValues contentValues = new ContentValues();
    String md5 = CryptoUtils.md5OfString(scanResult.getPackageName());
    contentValues.put("md5",
        TextUtils.isEmpty(md5) ? scanResult.getPackageName() : md5);
    contentValues.put("scan_score", Integer.valueOf(scanResult.getRiskLevel()));
    contentValues.put("virus_name", scanResult.getVirusName());
    contentValues.put("version_code", Integer.valueOf(Integer.parseInt(versionCode)));
    contentValues.put("package_name", scanResult.getTitle());
    return getDbHelper().getWritableDatabase().insert("scan_result", null, contentValues);
  }


  /**
   * Returns the newest rows first by _id, at most limit of them, with all columns. The caller owns
   * the cursor and must close it.
   */
  public Cursor queryRecent(int limit) {
    return getDbHelper().getReadableDatabase()
        .query("scan_result", null, null, null, null, null, "_id DESC", String.valueOf(limit));
  }


  /**
   * Returns the number of rows removed.
   */
  public int deleteAll() {
    return getDbHelper().getWritableDatabase().delete("scan_result", null, null);
  }
}
