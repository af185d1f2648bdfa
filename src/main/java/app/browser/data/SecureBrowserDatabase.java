/*
 * Holds one lazily created helper for secure_browser.db at version 1. It registers the migrations
 * for both tables, so each DAO built with getInstance shares this helper and its connection.
 */
package app.browser.data;

import android.content.Context;

import app.database.DatabaseHelper;

public class SecureBrowserDatabase extends DatabaseHelper {

    public static volatile SecureBrowserDatabase instance;

    public SecureBrowserDatabase(Context context, String calleeName, int version) {
        super(context, calleeName, version);
    }

    public static SecureBrowserDatabase getInstance(Context context) {
        // Double-checked locking on a volatile field means racing threads create at most one
        // instance. After the first call, later context arguments are ignored.
        if (instance == null) {
            synchronized (SecureBrowserDatabase.class) {
                if (instance == null) {
                    instance = new SecureBrowserDatabase(context, "secure_browser.db", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void registerListeners() {
        // Adds the web_url migration before the browser_history migration, so the tables are
        // created in that order.
        addListener(new WebUrlMigration());
        addListener(new BrowserHistoryMigration());
    }

    @Override
    public void registerSchemaCallbacks() {
    }
}
