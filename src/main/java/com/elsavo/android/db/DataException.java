/*
 * A checked exception that either wraps an SQLite or reflection failure or carries a message, so
 * callers of DbManager handle a single type.
 */
package com.elsavo.android.db;

/**
 * Thrown by every DbManager call when the database or the entity mapping fails.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
