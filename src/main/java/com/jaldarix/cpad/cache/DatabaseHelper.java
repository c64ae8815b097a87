/*
 * Opens the app's SQLite cache file through SQLiteOpenHelper and, when the file is first created,
 * builds the entry and status tables that CacheDao reads and writes.
 */
package com.jaldarix.cpad.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldarix.cpad.model.CacheEntry;
import com.jaldarix.cpad.core.Constants;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name is read once when the class loads, so a later change to what Constants
     * returns does not affect helpers built afterwards.
     */
    private static String dbName = Constants.getDatabaseName();

    /**
     * onCreate runs only when the file does not exist yet, and with the version fixed at 1 the
     * framework has no reason to call onUpgrade.
     */
    private static int dbVersion = 1;

    public DatabaseHelper(Context context) {
        super(context,dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if either table fails to build,
        // neither is kept.
        createEntryTable(db);
        createStatusTable(db);
    }

    private void createEntryTable(SQLiteDatabase db) {

        // _id INTEGER PRIMARY KEY aliases the rowid, which is what lets trimTable rank rows by
        // _id.
        String sql_entry = "CREATE TABLE " + CacheEntry.ENTRY_TABLE + " (_id INTEGER NOT NULL PRIMARY KEY,"+
                CacheEntry.KIND + " INTEGER," + CacheEntry.URL + " TEXT," + CacheEntry.PAGE + " TEXT," + CacheEntry.NAME + " TEXT," +
                CacheEntry.SOURCE  + " INTEGER," + CacheEntry.TIMESTAMP + " INTEGER," + CacheEntry.STATE + " INTEGER," +
                CacheEntry.STATUS +  " INTEGER," + CacheEntry.SEQ + " INTEGER," + CacheEntry.PRIORITY + " INTEGER," +
                CacheEntry.RETRIES + " INTEGER)";

        db.execSQL(sql_entry);
    }

    private void createStatusTable(SQLiteDatabase db){

        // Status counters default to 0, so a row inserted without them starts with no attempts or
        // failures and with finished and ignored unset; the entry table has no such defaults.
        String sql_status = "CREATE TABLE " + CacheEntry.STATUS_TABLE + " (_id INTEGER NOT NULL PRIMARY KEY,"+
                CacheEntry.KIND + " INTEGER," + CacheEntry.URL + " TEXT," + CacheEntry.PATH + " TEXT," + CacheEntry.PAGE + " TEXT," + CacheEntry.NAME + " TEXT," +
                CacheEntry.SOURCE  + " INTEGER," + CacheEntry.STATUS +  " INTEGER," +
                CacheEntry.IGNORED + " INTEGER DEFAULT 0," + CacheEntry.ATTEMPTS + " INTEGER DEFAULT 0," +
                CacheEntry.MAX_RETRIES + " INTEGER DEFAULT 0," + CacheEntry.FAIL_COUNT + " INTEGER DEFAULT 0," +
                CacheEntry.FINISHED + " INTEGER DEFAULT 0," + CacheEntry.UPDATED_AT + " INTEGER DEFAULT 0 )";

        db.execSQL(sql_status);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
