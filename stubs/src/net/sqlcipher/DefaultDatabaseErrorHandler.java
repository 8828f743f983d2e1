/*
 * Stand-in for SQLCipher's net.sqlcipher.DefaultDatabaseErrorHandler (SQLCipher's native library
 * does not load on the JVM): Android's own handler, which deletes a corrupt database file.
 */
package net.sqlcipher;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {

    private final DatabaseErrorHandler handler = new android.database.DefaultDatabaseErrorHandler();

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        handler.onCorruption(dbObj);
    }
}
