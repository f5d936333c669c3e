/*
 * Holds the context and database name that DbManager.create uses to open, or create, a private
 * database file of that name.
 */
package com.elsavo.android.db;

import android.content.Context;

/**
 * Where DbManager keeps its data: the app's database file of the given name.
 */
public class DbConfig {

    private final Context context;
    private final String dbName;

    public DbConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }
}
