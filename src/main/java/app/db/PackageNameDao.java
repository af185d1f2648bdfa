/*
 * Reads and writes the package_to_name table, which maps an app's package name to its display
 * name, in the shared common database. Writes report success as a boolean and log failures rather
 * than throwing. insertAll wraps many single-row inserts in one transaction, so a failed row
 * discards the whole batch. Each read opens a cursor, copies rows into a plain Java collection,
 * and closes the cursor in a finally block.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.appinfo.model.AppInfo;

import app.core.ThLogger;

import app.device.PasswordValidator;

public class PackageNameDao extends BaseDao {

    public static final ThLogger logger = ThLogger.forClass(PackageNameDao.class);

    /**
     * Every instance uses the same CommonDatabase singleton, so all DAOs share one helper.
     */
    public PackageNameDao(Context context) {
        super(context, CommonDatabase.getInstance(context));
    }

    /**
     * 更新应用名称
     */
    public boolean updateAppName(String appName, String packName) {
        // Returns true only when a row with that package name exists and was changed. An unknown
        // package updates zero rows, so it logs and returns false.
        SQLiteDatabase database = getHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        boolean success = database.update("package_to_name", values, "package_name = ?", new String[]{packName}) > 0;
        if (!success) {
            logger.error("Update app name failed, appName: " + appName + ", packName: " + packName);
        }
        return success;
    }

    /**
     * 批量插入AppInfo数据到 package_to_name表
     */
    public boolean insertAll(List<AppInfo> appInfoList) {
        // When PasswordValidator.isEmpty reports the list as empty, the method returns true
        // without opening the database.
        if (PasswordValidator.isEmpty(appInfoList)) {
            return true;
        }
        SQLiteDatabase db = getHelper().getWritableDatabase();
        // The inserts share this transaction. Returning false on the first failed row skips
        // setTransactionSuccessful, so endTransaction in the finally block rolls back every
        // earlier row from this call.
        db.beginTransaction();
        try {
            for (AppInfo appInfo : appInfoList) {
                boolean success = insertAppName(appInfo.getLabel(), appInfo.getPackageName());
                if (!success) {
                    logger.error("Insert data failed, app name: " + appInfo.getLabel() + ", package name: " + appInfo.getPackageName());
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 插入应用名称到 package_to_name表
     */
    public boolean insertAppName(String appName, String packageName) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("package_name", packageName);
        SQLiteDatabase database = getHelper().getWritableDatabase();
        boolean success = database.insert("package_to_name", null, values) > 0;
        if (!success) {
            logger.error("Insert app name failed, appName: " + appName + ", packageName: " + packageName);
        }
        return success;
    }

    /**
     * 获取所有包含在 package_to_name 表中的应用包名列表
     */
    public List<String> getPackageNames() {
        List<String> packageNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getHelper().getReadableDatabase();
            // Only the package_name column is fetched. The column index is looked up once, outside
            // the loop. An empty table leaves moveToFirst false and returns an empty list.
            cursor = database.query("package_to_name", new String[]{"package_name"}, null, null, null, null, null, null);
            if (cursor != null) {
                int packageIndex = cursor.getColumnIndex("package_name");
                if (cursor.moveToFirst()) {
                    do {
                        String packageName = cursor.getString(packageIndex);
                        packageNames.add(packageName);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageNames;
    }

    /**
     * 获取包名与应用名称的map
     */
    public Map<String, String> getAppNameMap() {
        Map<String, String> appNameMap = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getHelper().getReadableDatabase();
            cursor = database.query("package_to_name", new String[]{"app_name", "package_name"}, null, null, null, null, null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("app_name");
                int packageIndex = cursor.getColumnIndex("package_name");
                if (cursor.moveToFirst()) {
                    do {
                        String appName = cursor.getString(nameIndex);
                        String packageName = cursor.getString(packageIndex);
                        appNameMap.put(packageName, appName);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appNameMap;
    }

    /**
     * 根据包名获取应用名称
     */
    public String getAppName(String packageName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getHelper().getReadableDatabase();
            // Returns the first matching row's name, or "" when no row matches, so callers cannot
            // tell a missing package from an empty stored name. The finally block closes the
            // cursor after the return value has been read.
            cursor = database.query("package_to_name", new String[]{"app_name"}, "package_name = ?", new String[]{packageName}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex("app_name");
                return cursor.getString(nameIndex);
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据包名删除应用数据
     */
    public boolean deleteByPackage(String packageName) {
        SQLiteDatabase database = getHelper().getWritableDatabase();
        // Returns true only if a row was removed. Deleting an unknown package returns false and
        // logs nothing.
        return database.delete("package_to_name", "package_name = ?", new String[]{packageName}) > 0;
    }
}
