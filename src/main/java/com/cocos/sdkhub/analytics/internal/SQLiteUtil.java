/*
 * Wraps one static SQLite database file in the app's files directory. The file holds two tables:
 * event_table keeps queued analytics records as byte blobs under an autoincrement _id, and
 * info_table keeps single key-value pairs such as the play time. Every method that uses sSQLiteDB
 * is static and synchronized on the class, so calls from the upload thread and the worker thread
 * never interleave. Each such method returns null, 0, an empty result or nothing when the database
 * is not open, so openDataBase must succeed first. Reads and writes are wrapped in transactions
 * begun and ended by the safeDB helpers, which log instead of throwing.
 */
package com.cocos.sdkhub.analytics.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cocos.sdkhub.analytics.CAAgent;
import com.cocos.sdkhub.analytics.utils.CALog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SQLiteUtil {
    /**
     * Null until openDataBase succeeds and again after closeDataBase; a non-null value is what
     * lets openDataBase skip reopening.
     */
    private static SQLiteDatabase sSQLiteDB;

    /**
     * Decodes a stored blob with the platform default charset and joins lines without separators;
     * returns null for a null blob or for text that is not a JSON object, and queryRecordsByCount
     * then leaves that row out of its result.
     */
    private static JSONObject byteArrayToJsonObj(byte[] array) {
        if (array != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(array);
            BufferedReader reader = new BufferedReader(new InputStreamReader(bais), 8 * 1024);

            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return new JSONObject(sb.toString());
            } catch (JSONException | IOException e) {
                CALog.e(e);
            }
        }
        return null;
    }

    synchronized static void closeDataBase() {
        if (sSQLiteDB != null) {
            CALog.i("closeDataBase ...");
            sSQLiteDB.close();
            // Clearing the field lets a later openDataBase create a fresh connection.
            sSQLiteDB = null;
        }
    }

    /**
     * Performs the same delete as delRecordById; queryMaxDel calls it while already holding the
     * class lock, and Java monitors are reentrant, so the nested call does not block.
     */
    private synchronized static void delOneRecord(int id) {
        if (sSQLiteDB != null && sSQLiteDB.isOpen()) {
            if (!safeDBBeginTransaction(sSQLiteDB)) {
                return;
            }
            try {
                String sql = "delete from event_table where _id  = " + id;
                sSQLiteDB.execSQL(sql);
                sSQLiteDB.setTransactionSuccessful();
            } catch (Exception e) {
                CALog.e(e);
            } finally {
                safeDBEndTransaction(sSQLiteDB);
            }
        }
    }


    /**
     * Deletes nothing and reports nothing when the id is absent; LogManager calls this after a
     * record is sent or rejected.
     */
    synchronized static void delRecordById(int id) {
        if (sSQLiteDB != null && sSQLiteDB.isOpen()) {
            if (!safeDBBeginTransaction(sSQLiteDB)) {
                return;
            }
            try {
                String sql = "delete from event_table"
                        + " where _id = " + id;
                sSQLiteDB.execSQL(sql);
                sSQLiteDB.setTransactionSuccessful();
            } catch (Exception e) {
                CALog.e(e);
            } finally {
                safeDBEndTransaction(sSQLiteDB);
            }
        }
    }

    /**
     * Keeps the max rows with the smallest _id values and deletes every other row; e.g. max 100
     * over ids 1 to 130 removes ids 101 to 130, and with 100 or fewer rows nothing is deleted.
     */
    synchronized static void delRecordsByMax(int max) {
        if (sSQLiteDB != null && sSQLiteDB.isOpen()) {
            if (!safeDBBeginTransaction(sSQLiteDB)) {
                return;
            }
            try {
                String sql = "delete from event_table"
                        + " where _id not in (select _id from event_table order by _id asc limit 0," + max + ")";
                sSQLiteDB.execSQL(sql);
                sSQLiteDB.setTransactionSuccessful();
            } catch (Exception e) {
                CALog.e(e);
            } finally {
                safeDBEndTransaction(sSQLiteDB);
            }
        }
    }

    synchronized static void insertOneRecordToTable(String what, byte[] objArray) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }
        // Trims the table before every insert so it stays near 1000 rows.
        queryMaxDel();
        ContentValues cv = new ContentValues();
        cv.put("what", what);
        cv.put("value", objArray);

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }
        try {
            // AUTOINCREMENT gives each new row a larger _id than any earlier one, which the
            // ascending-id ordering used elsewhere depends on.
            sSQLiteDB.insert("event_table", null, cv);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }

    synchronized static boolean isDataBaseOpen() {
        if (sSQLiteDB != null) {
            return sSQLiteDB.isOpen();
        }
        return false;
    }

    /**
     * Returns true at once when a connection object already exists; otherwise it needs CAAgent's
     * context and returns false if that is null.
     */
    synchronized static boolean openDataBase() {
        if (sSQLiteDB == null) {
            Context ctx = CAAgent.sharedInstance().getContext();
            if (ctx == null) {
                return false;
            }
            final String createInfoTableSql = "CREATE TABLE IF NOT EXISTS info_table(what char PRIMARY KEY, value integer);";
            final String createEventTableSql = "CREATE TABLE IF NOT EXISTS event_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, what char, value BLOB);";

            File dbFile = new File(ctx.getFilesDir().getAbsolutePath() + "/cocos_sdkhub_analytics.db");
            // The file is created explicitly first; if createNewFile throws or returns false, no
            // database is opened.
            if (!dbFile.exists()) {
                boolean flag = false;
                try {
                    flag = dbFile.createNewFile();
                } catch (IOException e) {
                    CALog.e(e);
                    return false;
                }
                if (!flag) {
                    return false;
                }
            }
            try {
                sSQLiteDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                CALog.i("open or create table in database ...");
                // IF NOT EXISTS makes these statements harmless each time an existing file is
                // reopened.
                sSQLiteDB.execSQL(createEventTableSql);
                sSQLiteDB.execSQL(createInfoTableSql);
            } catch (Exception e) {
                CALog.e(e);
                return false;
            }
        }
        return sSQLiteDB != null;
    }

    /**
     * what is the primary key of info_table, so at most one row matches; the loop keeps the last
     * value read, and null means no row, a closed database or a failed query.
     */
    synchronized static String queryInfoFromTable(String key) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return null;
        }

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return null;
        }

        String queryInfoSql = "SELECT * FROM info_table  WHERE what=?";
        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery(queryInfoSql, new String[]{key});
            // The transaction covers only running the query; rows are read from the cursor after
            // it has ended.
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return null;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }

        if (cursor == null) {
            return null;
        }
        String value = null;
        try {
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    value = cursor
                            .getString(cursor
                                    .getColumnIndex("value"));
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
        return value;
    }

    /**
     * Scans the id of every row to learn how far the table exceeds 1000 rows.
     */
    private synchronized static void queryMaxDel() {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }
        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.query("event_table", null, null, null, null, null, null);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.getCount() > 1000) {
                // delete the oldest records beyond the limit
                int delSize = cursor.getCount() - 1000;
                // For example, 1005 rows give delSize 5; each row is deleted before index is
                // compared, so the loop stops once index reaches 6, after six deletions in cursor
                // order.
                int index = 0;
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("_id");
                    int rowid = cursor.getInt(columnIndex);
                    delOneRecord(rowid);
                    index++;
                    if (index > delSize) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns up to count rows queried in ascending _id order, keyed by _id with the blob decoded
     * to JSON text. The map is empty when the database is closed and null when the transaction
     * cannot start or the query throws. The HashMap does not keep the query order, so callers sort
     * the keys.
     */
    synchronized static HashMap<Integer, String> queryRecordsByCount(int count) {
        HashMap<Integer, String> record = new HashMap<Integer, String>();
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return record;
        }
        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery("SELECT * FROM event_table order by _id asc limit ?",
                    new String[]{String.valueOf(count)});
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return null;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
        if (cursor == null) {
            return null;
        }
        try {
            int size = cursor.getCount();
            if (size > 0) {
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("_id");
                    int rowid = cursor.getInt(columnIndex);
                    int valueIndex = cursor.getColumnIndex("value");
                    byte[] value = cursor.getBlob(valueIndex);
                    JSONObject json = byteArrayToJsonObj(value);
                    if (json != null) {
                        record.put(rowid, json.toString());
                    }
                }
            }
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
        return record;
    }

    /**
     * count(*) always yields one row, read at column 0; any failure gives 0, which LogManager
     * takes as nothing to upload.
     */
    synchronized static int queryRecordsCount() {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return 0;
        }
        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return 0;
        }

        Cursor cursor = null;
        try {
            cursor = sSQLiteDB.rawQuery("SELECT count(*) FROM event_table", null);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
            return 0;
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
        if (cursor == null) {
            return 0;
        }

        int recordsCount = 0;
        try {
            cursor.moveToFirst();
            recordsCount = cursor.getInt(0);
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            cursor.close();
        }
        return recordsCount;
    }

    /**
     * Both helpers turn an exception into a log entry and a false result; callers skip their work
     * when begin returns false and ignore the result of end.
     */
    private static boolean safeDBBeginTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.beginTransaction();
                return true;
            } catch (Exception e) {
                CALog.e(e);
            }
        }
        return false;
    }

    private static boolean safeDBEndTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
                return true;
            } catch (Exception e) {
                CALog.e(e);
            }
        }
        return false;
    }

    /**
     * replace works as insert-or-replace on the what primary key, so each key keeps one row; e.g.
     * storing playTime 5 and then 6 leaves a single row with 6.
     */
    synchronized static void updateInfoToTable(String what, String value) {
        if (sSQLiteDB == null || !sSQLiteDB.isOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("what", what);
        cv.put("value", value);

        if (!safeDBBeginTransaction(sSQLiteDB)) {
            return;
        }

        try {
            sSQLiteDB.replace("info_table", null, cv);
            sSQLiteDB.setTransactionSuccessful();
        } catch (Exception e) {
            CALog.e(e);
        } finally {
            safeDBEndTransaction(sSQLiteDB);
        }
    }
}
