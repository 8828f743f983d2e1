/*
 * Implements the settings store on one SQLCipher table with a row per key. Only the String get and
 * set and the two removals touch the database; the boolean, int and long overloads convert to and
 * from text through them. Those database methods are synchronized and catch runtime errors,
 * logging them and returning false or the default instead of throwing.
 */
package com.brinevik.mobile.component.spstore.configdb1;

import android.content.ContentValues;
import android.content.Context;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.ISharePreference;
import com.brinevik.mobile.component.spstore.configdb.YTSQLiteOpenHelper;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Settings kept in a table of the encrypted database YTConfig.db; every value is stored as text.
 */
public class DBSharedPreference implements ISharePreference {

    private static final String TABLE = "TConfig";
    private final YTSQLiteOpenHelper helper;

    public DBSharedPreference(Context context) {
        // KEY is the primary key, so a key holds at most one value.
        helper = new YTSQLiteOpenHelper(context, "YTConfig.db", 1,
                "CREATE TABLE IF NOT EXISTS " + TABLE + " (KEY TEXT PRIMARY KEY, VALUE TEXT)");
    }

    @Override
    public synchronized boolean removeData(String key) {
        try {
            // True only when a row was deleted; a missing key gives false.
            return helper.getWritableDatabase().delete(TABLE, "KEY = ?", new String[]{key}) > 0;
        } catch (RuntimeException e) {
            Logs.e("DBSharedPreference", e.getMessage(), e);
            return false;
        }
    }

    @Override
    public synchronized boolean removeAllData() {
        try {
            // Returns true even when the table was already empty.
            helper.getWritableDatabase().delete(TABLE, null, null);
            return true;
        } catch (RuntimeException e) {
            Logs.e("DBSharedPreference", e.getMessage(), e);
            return false;
        }
    }

    @Override
    public synchronized boolean setInfoToShared(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("KEY", key);
        values.put("VALUE", value);
        try {
            // replace inserts or overwrites the row for the key; -1 signals failure.
            return helper.getWritableDatabase().replace(TABLE, null, values) != -1;
        } catch (RuntimeException e) {
            Logs.e("DBSharedPreference", e.getMessage(), e);
            return false;
        }
    }

    @Override
    public String getInfoFromShared(String key) {
        return getInfoFromShared(key, null);
    }

    @Override
    public synchronized String getInfoFromShared(String key, String defaultValue) {
        Cursor cursor = null;
        try {
            // Reads go through the writable database too.
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor = db.rawQuery("SELECT VALUE FROM " + TABLE + " WHERE KEY = ?", new String[]{key});
            // A row whose VALUE is NULL yields null rather than the default.
            return cursor.moveToNext() ? cursor.getString(0) : defaultValue;
        } catch (RuntimeException e) {
            Logs.e("DBSharedPreference", e.getMessage(), e);
            return defaultValue;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean setInfoToShared(String key, boolean value) {
        return setInfoToShared(key, String.valueOf(value));
    }

    @Override
    public boolean getInfoFromShared(String key, boolean defaultValue) {
        String value = getInfoFromShared(key, null);
        // parseBoolean is true only for "true" in any case; a stored "1" or "yes" reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public boolean setInfoToShared(String key, int value) {
        return setInfoToShared(key, String.valueOf(value));
    }

    @Override
    public int getInfoFromShared(String key, int defaultValue) {
        String value = getInfoFromShared(key, null);
        try {
            // Text that is not an int, such as a long "5000000000" stored under the same key,
            // falls back to the default.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean setInfoToShared(String key, long value) {
        return setInfoToShared(key, String.valueOf(value));
    }

    @Override
    public long getInfoFromShared(String key, long defaultValue) {
        String value = getInfoFromShared(key, null);
        try {
            // The same fallback applies to text that is not a valid long, for example "1.5".
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
