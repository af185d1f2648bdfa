/*
 * Opens a SQLite database and passes its lifecycle on to hooks that subclasses register from the
 * constructor. On creation, listeners' pre hooks run first, then every schema callback, then the
 * post hooks. Upgrades follow the same order, with onUpgradeExtra placed just before the post
 * hooks. Each writable open turns on foreign key enforcement and logs whether it took effect.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

import app.core.ThLogger;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("250E1C011B253E02031F012D"));
    /**
     * Both lists are LinkedLists iterated in insertion order, so hooks run in the order they were
     * registered.
     */
    public final List<Listener> listeners = new LinkedList<>();
    public final List<SchemaCallback> schemaCallbacks = new LinkedList<>();

    /**
     * A null cursor factory keeps SQLite's default cursors. The two register methods run inside
     * this constructor, before any subclass constructor body or field initializer, so they must
     * not rely on subclass fields.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        registerListeners();
        registerSchemaCallbacks();
    }

    public abstract void registerListeners();
    public abstract void registerSchemaCallbacks();

    /**
     * Turn on SQLite "foreign key" support and log whether it is active.
     * @param sqLiteDatabase - Database to enable foreign key on
     */
    public final void enableForeignKeys(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
        Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA foreign_keys", null);
        if (cursor.moveToFirst()) {
            int fkOn = cursor.getInt(0);
            logger.trace("SQLite foreign key support (1 is on, 0 is off): " + fkOn);
        } else {
            logger.trace("SQLite foreign key support NOT AVAILABLE");
        }
        if (!cursor.isClosed()) cursor.close();
    }

    /**
     * Appends without checking for duplicates, so a listener added twice receives every hook
     * twice.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        logger.trace("DataHelper.OpenHelper onCreate database");
        for (Listener listener : listeners) {
            listener.onPreCreate(sqLiteDatabase);
        }
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onCreate2(sqLiteDatabase);
        }
        for (Listener listener : listeners) {
            listener.onPostCreate(sqLiteDatabase);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        // Foreign keys are enabled only on writable handles; a read-only open leaves the setting
        // at its connection default.
        if (!sqLiteDatabase.isReadOnly()) {
            // Enable foreign key constraints
            enableForeignKeys(sqLiteDatabase);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        logger.trace("SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);
        for (Listener listener : listeners) {
            listener.onPreUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
        for (SchemaCallback callback : schemaCallbacks) {
            callback.onUpgrade2(sqLiteDatabase, oldVersion, newVersion);
        }
        // Runs after every schema callback has migrated the tables and before any post-upgrade
        // listener.
        onUpgradeExtra(sqLiteDatabase, oldVersion, newVersion);
        for (Listener listener : listeners) {
            listener.onPostUpgrade(sqLiteDatabase, oldVersion, newVersion);
        }
    }

    /**
     * Called on a database version upgrade, after the schema callbacks and before
     * the listeners' post-upgrade hooks.
     */
    public void onUpgradeExtra(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    public interface Listener {
        void onPreCreate(SQLiteDatabase sqLiteDatabase);
        void onPostCreate(SQLiteDatabase sqLiteDatabase);
        void onPreUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
        void onPostUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
    }

    /**
     * Schema callbacks run between the listeners' pre and post hooks, creating or migrating tables
     * with the version numbers SQLiteOpenHelper supplies.
     */
    public interface SchemaCallback {
        void onCreate2(SQLiteDatabase sqLiteDatabase);
        void onUpgrade2(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
    }

    /**
     * Supplies empty post hooks only, so subclasses still have to implement onPreCreate and
     * onPreUpgrade.
     */
    public static abstract class ListenerAdapter implements Listener {
        @Override
        public void onPostCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public void onPostUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
    }
}
