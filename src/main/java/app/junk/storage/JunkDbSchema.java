/*
 * Creates the jp table and an index on its c4 column; IF NOT EXISTS lets repeated calls succeed
 * when both already exist.
 */
package app.junk.storage;

import android.database.sqlite.SQLiteDatabase;

public class JunkDbSchema {
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `jp` (_id INTEGER PRIMARY KEY AUTOINCREMENT, c1 INTEGER NOT NULL, c2 TEXT NOT NULl, c3 TEXT, c4 TEXT, c5 INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE INDEX IF NOT EXISTS jppnIndex ON jp (c4);");
    }
}
