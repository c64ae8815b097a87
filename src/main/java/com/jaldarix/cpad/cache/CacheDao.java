/*
 * Stores and queries cache records in two SQLite tables opened through DatabaseHelper: an entry
 * table whose rows are addressed by page and seq, and a status table with per-page retry and
 * completion counters. Entry rows are written in batches by insertEntries, read back by page or
 * grouped by page, and updated by timestamp or state. Status rows are written one at a time by
 * insertStatus, adjusted through the attempts, fail-count, finished and ignored setters, and
 * picked up by the two retry queries. Both insert paths call trimTable after writing, so each
 * table is cut back once it passes 300 rows. Every method catches and prints its own exceptions,
 * so a failed call returns its default value instead of throwing.
 */
package com.jaldarix.cpad.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldarix.cpad.model.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheDao {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static CacheDao instance = null;

    /**
     * Static, so every CacheDao shares it; each constructor call replaces it with a new
     * DatabaseHelper, and close() closes whichever helper was made last.
     */
    private static DatabaseHelper helper = null;


    /**
     * Builds the shared instance on the first call and returns that same instance afterwards,
     * ignoring the context passed on later calls; synchronized so two threads cannot both see null
     * and create two instances.
     */
    public static synchronized CacheDao getInstance(Context context) {

        if (instance == null) {

            instance = new CacheDao(context);

        }

        return instance;

    }

    /**
     * Also public, so a CacheDao can be built outside getInstance, and doing so swaps the static
     * helper under every existing instance.
     */
    public CacheDao(Context context) {

        helper = new DatabaseHelper(context);

    }


    // Once the table holds more than 300 rows, keeps only the newest `size` rows
    public static void trimTable(SQLiteDatabase db, String tableName, int size) {

        try {

            // Counts rows by fetching the whole table and reading the cursor size; the cursor is
            // closed at once because only the count is used.
            Cursor c = db.query(tableName, null, null, null, null, null, null);
            int num = c.getCount();
            c.close();

            // With 301 rows and size 300, the subquery picks the 300 highest _id values and the
            // delete removes the single row with the lowest _id; at 300 rows or fewer nothing is
            // deleted.
            if (num > 300) {
                // _id takes the next rowid on insert, so higher values normally belong to later
                // inserts, which is why ordering by _id desc keeps the most recent rows.
                String sql = "_id not in (select _id from "
                        + tableName + " order by _id desc limit " + size + ")";
                db.delete(tableName, sql, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the shared helper and any database it opened; a later get of the database through the
     * same helper opens it again.
     */
    public void close(){
        if(helper != null){
            helper.close();
        }
    }


    /**
     * Sets the timestamp on every entry row matching both page and seq; seq is passed as a string
     * because selection arguments are bound as text, and nothing changes if the pair is absent.
     */
    public void updateTimestamp(int seq, long timestamp, String page){

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.TIMESTAMP, timestamp);
            db.update(CacheEntry.ENTRY_TABLE, cv, CacheEntry.PAGE + "=? and " + CacheEntry.SEQ + "=?", new String[]{page, String.valueOf(seq)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one status row from the entry's fields, including the retry and completion counters,
     * then trims the status table back to its newest 300 rows.
     */
    public void insertStatus(CacheEntry cacheEntry) {

        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.KIND, cacheEntry.kind);
            cv.put(CacheEntry.URL, cacheEntry.url);
            cv.put(CacheEntry.PATH, cacheEntry.path);
            cv.put(CacheEntry.PAGE, cacheEntry.page);
            cv.put(CacheEntry.NAME, cacheEntry.name);
            cv.put(CacheEntry.SOURCE, cacheEntry.source);
            cv.put(CacheEntry.STATUS, cacheEntry.status);

            cv.put(CacheEntry.IGNORED, cacheEntry.ignored);
            cv.put(CacheEntry.ATTEMPTS, cacheEntry.attempts);
            cv.put(CacheEntry.MAX_RETRIES, cacheEntry.maxRetries);
            cv.put(CacheEntry.FAIL_COUNT, cacheEntry.failCount);
            cv.put(CacheEntry.FINISHED, cacheEntry.finished);
            cv.put(CacheEntry.UPDATED_AT, cacheEntry.updatedAt);

            // A failed insert returns -1 rather than throwing, so trimming still runs afterwards.
            db.insert(CacheEntry.STATUS_TABLE, null, cv);

            trimTable(db, CacheEntry.STATUS_TABLE, 300);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets state on all entry rows of the page at once, whatever their seq.
     */
    public void updateState(String page, int state){

        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.STATE, state);
            db.update(CacheEntry.ENTRY_TABLE, cv, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized on this instance so two batches through the same CacheDao do not interleave;
     * the inserts are not in a transaction, so each row is stored on its own and an exception part
     * way keeps the earlier rows.
     */
    synchronized
    public void insertEntries(ArrayList<CacheEntry> entries) {

        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            for (CacheEntry entry : entries) {

                // Null elements are skipped, but the trimTable call below still runs for them.
                if(entry != null) {

                    ContentValues cv = new ContentValues();
                    cv.put(CacheEntry.KIND, entry.kind);
                    cv.put(CacheEntry.URL, entry.url);
                    cv.put(CacheEntry.PAGE, entry.page);
                    cv.put(CacheEntry.NAME, entry.name);
                    cv.put(CacheEntry.SOURCE, entry.source);
                    cv.put(CacheEntry.STATE, entry.state);
                    cv.put(CacheEntry.TIMESTAMP, entry.timestamp);
                    cv.put(CacheEntry.STATUS, entry.status);
                    cv.put(CacheEntry.PRIORITY, entry.priority);
                    cv.put(CacheEntry.RETRIES, entry.retries);
                    cv.put(CacheEntry.SEQ, entry.seq);

                    db.insert(CacheEntry.ENTRY_TABLE, null, cv);
                }

                // Runs after each element, so the table stays near 300 rows during a large batch:
                // inserting 50 rows into a table of 290 trims back to 300 as soon as the 301st row
                // lands, and again after every insert after that.
                trimTable(db, CacheEntry.ENTRY_TABLE, 300);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether the entry table holds any row for the page; count starts at 0, so if the
     * query throws the method returns false.
     */
    public boolean exists(String page){

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = null;

        int count = 0;

        boolean exist = true;

        try {

            // count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds
            // the count.
            cursor = db.rawQuery("select count(*)  from " + CacheEntry.ENTRY_TABLE + " where " + CacheEntry.PAGE + "=?", new String[]{page});

            cursor.moveToFirst();

            count = cursor.getInt(0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if(count == 0){
            exist = false;
        }

        return exist;
    }


    /**
     * Returns every entry row for the page as new CacheEntry objects, in SQLite's own order since
     * none is given; the list is empty when nothing matches or the query fails.
     */
    public ArrayList<CacheEntry> findEntries(String page) {

        SQLiteDatabase db = helper.getReadableDatabase();

        ArrayList<CacheEntry> list = new ArrayList<>();

        Cursor cursor = null;

        try {

            cursor = db.query(CacheEntry.ENTRY_TABLE, null, CacheEntry.PAGE + " =?", new String[]{page}, null, null, null);

            while (cursor.moveToNext()) {

                CacheEntry entry = new CacheEntry();
                entry.setKind(cursor.getInt(cursor.getColumnIndex(CacheEntry.KIND)));
                entry.setUrl(cursor.getString(cursor.getColumnIndex(CacheEntry.URL)));
                entry.setPage(cursor.getString(cursor.getColumnIndex(CacheEntry.PAGE)));
                entry.setName(cursor.getString(cursor.getColumnIndex(CacheEntry.NAME)));
                entry.setSource(cursor.getInt(cursor.getColumnIndex(CacheEntry.SOURCE)));
                entry.setState(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATE)));
                entry.setTimestamp(cursor.getLong(cursor.getColumnIndex(CacheEntry.TIMESTAMP)));
                entry.setStatus(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATUS)));
                entry.setPriority(cursor.getInt(cursor.getColumnIndex(CacheEntry.PRIORITY)));
                entry.setRetries(cursor.getInt(cursor.getColumnIndex(CacheEntry.RETRIES)));
                entry.setSeq(cursor.getInt(cursor.getColumnIndex(CacheEntry.SEQ)));

                list.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Collects entry rows whose status is 2 and whose state is anything but 4, grouped by page;
     * rows (pageA, seq 1), (pageB, seq 1), (pageA, seq 2) give pageA with two entries and pageB
     * with one, each list in cursor order.
     */
    public HashMap<String, ArrayList<CacheEntry>> findGroupedEntries() {

        HashMap<String, ArrayList<CacheEntry>> map = new HashMap<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = null;

        try {

            // Both numbers are bound as text; SQLite converts them to match the INTEGER columns
            // before comparing, so the text 2 matches a stored 2.
            cursor = db.query(CacheEntry.ENTRY_TABLE, null, CacheEntry.STATUS + "=? and " + CacheEntry.STATE + "!=? ", new String[]{String.valueOf(2), String.valueOf(4)}, null, null, null);

            while (cursor.moveToNext()) {

                CacheEntry entry = new CacheEntry();
                entry.setKind(cursor.getInt(cursor.getColumnIndex(CacheEntry.KIND)));
                entry.setUrl(cursor.getString(cursor.getColumnIndex(CacheEntry.URL)));
                entry.setPage(cursor.getString(cursor.getColumnIndex(CacheEntry.PAGE)));
                entry.setName(cursor.getString(cursor.getColumnIndex(CacheEntry.NAME)));
                entry.setSource(cursor.getInt(cursor.getColumnIndex(CacheEntry.SOURCE)));
                entry.setState(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATE)));
                entry.setTimestamp(cursor.getLong(cursor.getColumnIndex(CacheEntry.TIMESTAMP)));
                entry.setStatus(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATUS)));
                entry.setPriority(cursor.getInt(cursor.getColumnIndex(CacheEntry.PRIORITY)));
                entry.setRetries(cursor.getInt(cursor.getColumnIndex(CacheEntry.RETRIES)));
                entry.setSeq(cursor.getInt(cursor.getColumnIndex(CacheEntry.SEQ)));

                // Creates the page's list the first time the page is seen and appends to it after
                // that.
                if (map.containsKey(entry.page)) {

                    ArrayList<CacheEntry> list = map.get(entry.page);
                    list.add(entry);

                } else {

                    ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
                    list.add(entry);
                    map.put(entry.page, list);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;

    }

    /**
     * Sets attempts on every status row for the page; findRetryQueue stops returning the page once
     * this reaches 3.
     */
    public void setAttempts(String page, int attempts){

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.ATTEMPTS, attempts);
            db.update(CacheEntry.STATUS_TABLE, cv, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns status rows with status 2 that still have retries left: maxRetries must be above 0
     * and failCount below it, so maxRetries 3 with failCount 2 is returned and failCount 3 is not.
     * Newest updatedAt comes first.
     */
    public List<CacheEntry> findRetryable() {

        List<CacheEntry> list = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.query(CacheEntry.STATUS_TABLE, null,
                    CacheEntry.STATUS + "=? and " + CacheEntry.MAX_RETRIES + ">0 and " +
                            CacheEntry.FAIL_COUNT + " < " + CacheEntry.MAX_RETRIES,
                    new String[]{String.valueOf(2)}, null, null, CacheEntry.UPDATED_AT + " DESC");

            while (cursor.moveToNext()) {

                CacheEntry entry = new CacheEntry();
                entry.setKind(cursor.getInt(cursor.getColumnIndex(CacheEntry.KIND)));
                entry.setUrl(cursor.getString(cursor.getColumnIndex(CacheEntry.URL)));
                entry.setPath(cursor.getString(cursor.getColumnIndex(CacheEntry.PATH)));
                entry.setPage(cursor.getString(cursor.getColumnIndex(CacheEntry.PAGE)));
                entry.setName(cursor.getString(cursor.getColumnIndex(CacheEntry.NAME)));
                entry.setSource(cursor.getInt(cursor.getColumnIndex(CacheEntry.SOURCE)));
                entry.setStatus(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATUS)));

                entry.setIgnored(cursor.getInt(cursor.getColumnIndex(CacheEntry.IGNORED)));
                entry.setAttempts(cursor.getInt(cursor.getColumnIndex(CacheEntry.ATTEMPTS)));
                entry.setMaxRetries(cursor.getInt(cursor.getColumnIndex(CacheEntry.MAX_RETRIES)));
                entry.setFailCount(cursor.getInt(cursor.getColumnIndex(CacheEntry.FAIL_COUNT)));
                entry.setFinished(cursor.getInt(cursor.getColumnIndex(CacheEntry.FINISHED)));
                entry.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(CacheEntry.UPDATED_AT)));

                list.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Removes all entry rows for the page and leaves the status table as it is; deletePage covers
     * that table.
     */
    public void deleteEntries(String page) {

        SQLiteDatabase db = helper.getWritableDatabase();

        try {

            db.delete(CacheEntry.ENTRY_TABLE, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets failCount on all status rows of the page; compared with maxRetries, it decides whether
     * findRetryable still returns the page.
     */
    public void setFailCount(String page, int failCount){

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.FAIL_COUNT, failCount);
            db.update(CacheEntry.STATUS_TABLE, cv, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns status rows with status 2 that are not marked ignored and have fewer than 3
     * attempts, newest updatedAt first; attempts 2 is included and 3 is not, and markIgnored drops
     * a page from this result whatever its attempts.
     */
    public List<CacheEntry> findRetryQueue() {

        List<CacheEntry> list = new ArrayList<>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.query(CacheEntry.STATUS_TABLE, null,
                    CacheEntry.STATUS + "=? and " + CacheEntry.IGNORED + "!=? and " +
                            CacheEntry.ATTEMPTS + " <3 ",
                    new String[]{String.valueOf(2), String.valueOf(1)},
                    null, null, CacheEntry.UPDATED_AT + " DESC");

            while (cursor.moveToNext()) {

                CacheEntry entry = new CacheEntry();
                entry.setKind(cursor.getInt(cursor.getColumnIndex(CacheEntry.KIND)));
                entry.setUrl(cursor.getString(cursor.getColumnIndex(CacheEntry.URL)));
                entry.setPath(cursor.getString(cursor.getColumnIndex(CacheEntry.PATH)));
                entry.setPage(cursor.getString(cursor.getColumnIndex(CacheEntry.PAGE)));
                entry.setName(cursor.getString(cursor.getColumnIndex(CacheEntry.NAME)));
                entry.setSource(cursor.getInt(cursor.getColumnIndex(CacheEntry.SOURCE)));
                entry.setStatus(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATUS)));

                entry.setIgnored(cursor.getInt(cursor.getColumnIndex(CacheEntry.IGNORED)));
                entry.setAttempts(cursor.getInt(cursor.getColumnIndex(CacheEntry.ATTEMPTS)));
                entry.setMaxRetries(cursor.getInt(cursor.getColumnIndex(CacheEntry.MAX_RETRIES)));
                entry.setFailCount(cursor.getInt(cursor.getColumnIndex(CacheEntry.FAIL_COUNT)));
                entry.setFinished(cursor.getInt(cursor.getColumnIndex(CacheEntry.FINISHED)));
                entry.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(CacheEntry.UPDATED_AT)));

                list.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Checks the status table, not the entry table that exists() reads; true when at least one
     * status row has the page, false when none does or the query fails.
     */
    public boolean hasPage(String page) {

        boolean exist = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        String sql = "select " + CacheEntry.KIND + " from " +
                CacheEntry.STATUS_TABLE + " where " +
                CacheEntry.PAGE + "=?";

        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, new String[]{page});

            exist = cursor.moveToNext();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;

    }


    /**
     * Deletes the page's status rows and returns true only if at least one was removed, so a
     * second call for the same page returns false.
     */
    public boolean deletePage(String page) {

        boolean deleted = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            int delRows = db.delete(CacheEntry.STATUS_TABLE, CacheEntry.PAGE + "=?", new String[]{page});
            if (delRows > 0) {
                deleted = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleted;

    }


    /**
     * Sets finished to 1 on the page's status rows; neither retry query here filters on it.
     */
    public void markFinished(String page){

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.FINISHED, 1);
            db.update(CacheEntry.STATUS_TABLE, cv, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets ignored to 1, the exact value findRetryQueue excludes.
     */
    public void markIgnored(String page){

        SQLiteDatabase db = helper.getReadableDatabase();

        try {

            ContentValues cv = new ContentValues();
            cv.put(CacheEntry.IGNORED, 1);
            db.update(CacheEntry.STATUS_TABLE, cv, CacheEntry.PAGE + "=?", new String[]{page});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the page's status row into one CacheEntry; if several rows match, each overwrites the
     * same object and the last one read wins, and if none match the caller gets a blank entry
     * rather than null, so hasPage is the way to tell the two apart.
     */
    public CacheEntry findPage(String page) {

        CacheEntry entry = new CacheEntry();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.query(CacheEntry.STATUS_TABLE, null,
                    CacheEntry.PAGE + "=?",
                    new String[]{page},
                    null, null, null);

            while (cursor.moveToNext()) {

                entry.setKind(cursor.getInt(cursor.getColumnIndex(CacheEntry.KIND)));
                entry.setUrl(cursor.getString(cursor.getColumnIndex(CacheEntry.URL)));
                entry.setPath(cursor.getString(cursor.getColumnIndex(CacheEntry.PATH)));
                entry.setPage(cursor.getString(cursor.getColumnIndex(CacheEntry.PAGE)));
                entry.setName(cursor.getString(cursor.getColumnIndex(CacheEntry.NAME)));
                entry.setSource(cursor.getInt(cursor.getColumnIndex(CacheEntry.SOURCE)));
                entry.setStatus(cursor.getInt(cursor.getColumnIndex(CacheEntry.STATUS)));

                entry.setIgnored(cursor.getInt(cursor.getColumnIndex(CacheEntry.IGNORED)));
                entry.setAttempts(cursor.getInt(cursor.getColumnIndex(CacheEntry.ATTEMPTS)));
                entry.setMaxRetries(cursor.getInt(cursor.getColumnIndex(CacheEntry.MAX_RETRIES)));
                entry.setFailCount(cursor.getInt(cursor.getColumnIndex(CacheEntry.FAIL_COUNT)));
                entry.setFinished(cursor.getInt(cursor.getColumnIndex(CacheEntry.FINISHED)));
                entry.setUpdatedAt(cursor.getLong(cursor.getColumnIndex(CacheEntry.UPDATED_AT)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entry;
    }

}
