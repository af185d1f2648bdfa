/*
 * Builds a read-only SQLite rule database from a text file of space-separated records and serves
 * paged queries over it through one shared instance. getDatabaseFile builds the file on first need
 * by calling prepareFromFile, which parses each line into the "jp" table through insertRecord.
 * openDatabase opens the finished file once and caches the handle. queryItems and queryValidItems
 * run JunkDbQuery cursors on that handle and decode the stored columns into JunkEntryInfo objects.
 * Both the instance and the database handle use double-checked locking on the class object.
 */
package app.appdata;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorririx.boost.common.NativeLibHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import app.boost.config.RecycleBinPaths;
import app.core.ThLogger;
import app.foreground.ForegroundState;
import app.foreground.IoUtils;
import app.junk.model.JunkEntryInfo;
import app.junk.storage.JunkDbQuery;
import app.junk.storage.JunkDbSchema;
import app.junk.util.JunkCleanUtil;

/**
 * Database manager
 */

public class JpDatabase {
    public static final ThLogger logger = ThLogger.forClass(JpDatabase.class);

    /**
     * Holds only the application context taken in the constructor, so the static singleton keeps
     * no Activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile JpDatabase instance;
    public Context context;
    public volatile SQLiteDatabase database;
    public JunkDbQuery jpQuery = new JunkDbQuery();

    public JpDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static JpDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (JpDatabase.class) {
                if (instance == null) {
                    instance = new JpDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * One parsed line; type, name, value, extra and enabled go to columns c1 to c5 in
     * insertRecord.
     */
    public class Record {
        public int type;
        public String  name;
        public String  value;
        public String  extra;
        public boolean enabled;
    }

    /**
     * The database is written under a ".temp" name and renamed onto the target only after every
     * line is committed, so the exists() check in getDatabaseFile sees a complete file. Returns
     * true only when that rename succeeds.
     */
    public final boolean prepareFromFile(final File file) {
        File dbTempFile = new File(file.getAbsolutePath() + ".temp");
        ZipInputStream zipIn = null;
        BufferedReader reader = null;
        SQLiteDatabase db = null;

        try {
            reader = new BufferedReader(new InputStreamReader(zipIn));
        } catch (Throwable th) {
            return false;
        }
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbTempFile, null);
            // (1) Create tables
            JunkDbSchema.createTables(db);

            zipIn.getNextEntry();
            ForegroundState.setState(ForegroundState.isForeground() ? 1 : 0);
            String line;

            db.beginTransaction();
            try {
                // One Record is reused for every line; this is possible because insertRecord
                // copies its fields into fresh ContentValues each time.
                Record record = new Record();
                // Each line holds the type followed by its space-separated fields
                while ((line = reader.readLine()) != null) {
                    String[] details = line.split(" ");
                    // A line of only spaces splits into an empty array and is skipped. A
                    // non-numeric type makes parseInt throw, which the Throwable handler turns
                    // into a false result after the transaction is rolled back.
                    if (details.length < 1) {
                        continue;
                    }
                    int type = Integer.parseInt(details[0]);
                    switch (type) {
                        case 1:
                        case 2:
                            // Types 1 and 2 need exactly five fields, for example "1 name value
                            // extra 1". Lines of any other length are dropped without a log entry.
                            if (details.length == 5) {
                                record.type = type;
                                record.name = details[1];
                                record.value = details[2];
                                record.extra = details[3];
                                record.enabled = "1".equals(details[4]);
                                if (insertRecord(db, record) <= 0) {
                                    logger.error("Fail to parse, line: " + line);
                                }
                            }
                            break;
                        case 3:
                            // Type 3 has no extra field, so it needs four fields and stores extra
                            // as null.
                            if (details.length == 4) {
                                record.type = type;
                                record.name = details[1];
                                record.value = details[2];
                                record.extra = null;
                                record.enabled = "1".equals(details[3]);
                                if (insertRecord(db, record) <= 0) {
                                    logger.error("Fail to parse, line: " + line);
                                }
                            }
                            break;
                        case 4:
                            // Type 4 carries only a name and a flag: three fields, with value and
                            // extra left null.
                            if (details.length == 3) {
                                record.type = type;
                                record.name = details[1];
                                record.value = null;
                                record.extra = null;
                                record.enabled = "1".equals(details[2]);
                                if (insertRecord(db, record) <= 0) {
                                    logger.error("Fail to parse, line: " + line);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                // If any insert throws, this line is skipped, and endTransaction in the finally
                // block rolls back every row from this file.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
            IoUtils.closeQuietly(reader);
            // The rename fails if the temp file was never created, and then false is returned.
            boolean renamed = dbTempFile.renameTo(file);
            if (!renamed) {
                logger.error("Failed to rename file, " + dbTempFile.getAbsolutePath() + " -> " + file.getAbsolutePath());
            }
            return renamed;
        } catch (SQLException sqle) {
            logger.error(sqle);
            IoUtils.closeQuietly(reader);
            return false;
        } catch (IOException ioe) {
            logger.error(ioe);
            IoUtils.closeQuietly(reader);
            return false;
        } catch (Throwable th) {
            logger.error("Fail to prepare jp, " + th);
            IoUtils.closeQuietly(reader);
            return false;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Empty value or extra strings are left out of the ContentValues, so those columns get no
     * value from this call. insertOrThrow returns the new row id and throws SQLException on
     * failure instead of returning -1. That exception ends the import in prepareFromFile.
     */
    public final long insertRecord(SQLiteDatabase db, Record record) {
        ForegroundState.setState(ForegroundState.isForeground() ? 1 : 0);
        ContentValues values = new ContentValues();
        values.put("c1", record.type);
        values.put("c2", record.name);
        if (!TextUtils.isEmpty(record.value)) {
            values.put("c3", record.value);
        }
        if (!TextUtils.isEmpty(record.extra)) {
            values.put("c4", record.extra);
        }
        values.put("c5", record.enabled ? 1 : 0);
        return db.insertOrThrow("jp", null, values);
    }

    /**
     * Returns null both when the database cannot be opened and when the query yields no rows.
     * Callers must treat null as empty.
     */
    public List<JunkEntryInfo> queryItems(int startId, int count) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            logger.error("Fail to get jpdb!");
            return null;
        }
        ForegroundState.setState(ForegroundState.isForeground() ? 1 : 0);
        try (Cursor cursor = jpQuery.queryByCategory(db, startId, count)) {
            if (cursor.moveToFirst()) {
                int posId = cursor.getColumnIndex("_id");
                int posType = cursor.getColumnIndex("c1");
                int posName = cursor.getColumnIndex("c2");
                int posValue = cursor.getColumnIndex("c3");
                int posExtra = cursor.getColumnIndex("c4");
                int posEnabled = cursor.getColumnIndex("c5");

                List<JunkEntryInfo> junkRuleItems = new ArrayList<>(cursor.getCount());
                do {
                    JunkEntryInfo record = new JunkEntryInfo();
                    // The row's _id is stored in the count field. Callers can use it as the
                    // position for the next page's startId.
                    record.count = cursor.getInt(posId);
                    record.type = cursor.getInt(posType);
                    // Columns c2 to c4 hold encoded text, which is turned into strings through
                    // NativeLibHelper using the application context.
                    record.name = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posName));
                    record.path = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posValue));
                    record.summary = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posExtra));
                    cursor.getInt(posEnabled);
                    junkRuleItems.add(record);
                } while (cursor.moveToNext());

                return junkRuleItems;
            }
        }
        return null;
    }

    /**
     * Behaves like queryItems, but uses the queryFromId cursor and drops rows whose name decodes
     * to empty.
     */
    public List<JunkEntryInfo> queryValidItems(int startId, int count) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            logger.error("Fail to get jpdb!");
            return null;
        }
        ForegroundState.setState(ForegroundState.isForeground() ? 1 : 0);
        try (Cursor cursor = jpQuery.queryFromId(db, startId, count)) {
            if (cursor.moveToFirst()) {
                int posId = cursor.getColumnIndex("_id");
                int posType = cursor.getColumnIndex("c1");
                int posName = cursor.getColumnIndex("c2");
                int posValue = cursor.getColumnIndex("c3");
                int posExtra = cursor.getColumnIndex("c4");
                int posEnabled = cursor.getColumnIndex("c5");

                List<JunkEntryInfo> junkRuleItems = new ArrayList<>(cursor.getCount());
                do {
                    JunkEntryInfo record = new JunkEntryInfo();
                    record.count = cursor.getInt(posId);
                    record.type = cursor.getInt(posType);
                    record.name = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posName));
                    // Inside this do-while, continue jumps to the moveToNext() condition, so the
                    // row is skipped and the loop does not end early.
                    if (TextUtils.isEmpty(record.name)) {
                        continue;
                    }
                    record.path = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posValue));
                    record.summary = NativeLibHelper.decryptBase64ToString(context, cursor.getString(posExtra));
                    cursor.getInt(posEnabled);
                    junkRuleItems.add(record);
                } while (cursor.moveToNext());

                return junkRuleItems;
            }
        }
        return null;
    }

    /**
     * A fast unsynchronized exists() check avoids the lock once the file is built. The check is
     * repeated under the lock so that only one thread builds it.
     */
    public final File getDatabaseFile() {
        File pdbFile = RecycleBinPaths.getJpFile(context, "jp_20180921185809");
        if (pdbFile.exists()) {
            return pdbFile;
        }

        synchronized (JpDatabase.class) {
            if (!pdbFile.exists()) {
                File pdbParentDir = pdbFile.getParentFile();
                // The parent directory is emptied before the build, which deletes any other files
                // in that directory, including leftover temp files.
                if (pdbParentDir.exists()) {
                    JunkCleanUtil.clearDirectory(pdbParentDir);
                } else {
                    boolean mkResult = pdbParentDir.mkdirs();
                    if (!mkResult) {
                        logger.error("Fail to make dir, path: " + pdbParentDir.getAbsolutePath());
                    }
                }
                // A failed build is only logged. The caller still gets the File, and openDatabase
                // detects the failure by calling exists().
                boolean prepareResult = prepareFromFile(pdbFile);
                if (!prepareResult) {
                    logger.error("Fail to prepare jp");
                }
            }
        }

        return pdbFile;
    }

    /**
     * Returns null if the file could not be built. Otherwise it opens the file read-only once and
     * shares the cached handle with all later callers, and this method never closes it.
     */
    public final SQLiteDatabase openDatabase() {
        File file = getDatabaseFile();
        if (!file.exists()) {
            logger.error("Fail to get pdb!");
            return null;
        }

        if (database == null) {
            synchronized (JpDatabase.class) {
                if (database == null) {
                    database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                }
            }
        }
        return database;
    }

    public long getVersion() {
        return -1L;
    }
}
