/*
 * Holds the database helper a subclass passes in, and getHelper hands it to that subclass's
 * queries.
 */
package app.db;

import android.content.Context;

import app.database.DatabaseHelper;

public class BaseDao {
    public DatabaseHelper helper;

    public BaseDao(Context context, DatabaseHelper helper) {
        context.getApplicationContext();
        this.helper = helper;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
