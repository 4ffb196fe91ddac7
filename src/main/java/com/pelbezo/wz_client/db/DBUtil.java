/*
 * Stores and looks up cached ImmDate rows in a local SQLite table through DBHelper. Each method
 * opens the database, does one delete, insert or query, then closes the helper, so no connection
 * stays open between calls.
 */
package com.pelbezo.wz_client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbezo.wz_client.config.AppContext;
import com.pelbezo.wz_client.model.ImmDate;

/**
 * Reads and writes the ImmDate table of WZ.db; the database is closed after each call.
 */
public class DBUtil {

    private DBHelper helper;

    /** context may be null (a fragment not yet attached); the application context is used then. */
    public DBUtil(Context context) {
        // The application context is taken so the helper does not hold on to an activity.
        helper = new DBHelper(context != null ? context.getApplicationContext() : AppContext.getContext());
    }

    public void deleteAll() {
        // A null where-clause and null arguments delete every row of the table.
        helper.getWritableDatabase().delete(DBHelper.TABLE_NAME, null, null);
        helper.close();
    }

    public void insertOne(ImmDate d) {
        ContentValues v = new ContentValues();
        // Each ImmDate field goes into the column of the matching DBHelper name, so fields and
        // columns must stay in step.
        v.put(DBHelper.createTime, d.createTime);
        v.put(DBHelper.date, d.date);
        v.put(DBHelper.isAvailable, d.isAvailable);
        v.put(DBHelper.isTemplate, d.isTemplate);
        v.put(DBHelper.specId, d.specId);
        v.put(DBHelper.specType, d.specType);
        v.put(DBHelper.timeId, d.timeId);
        v.put(DBHelper.times, d.times);
        v.put(DBHelper.version, d.version);
        helper.getWritableDatabase().insert(DBHelper.TABLE_NAME, null, v);
        helper.close();
    }

    /** args is {date, timeId}; gives the first matching row, or null when there is none. */
    public ImmDate selectOne(String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The two ? placeholders bind args in order, date then timeId, and the limit "1" keeps
        // only the first match.
        Cursor c = db.query(DBHelper.TABLE_NAME, null, DBHelper.date + "=? and " + DBHelper.timeId + "=?",
                args, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new ImmDate(c.getString(c.getColumnIndex(DBHelper.createTime)),
                    c.getString(c.getColumnIndex(DBHelper.date)),
                    c.getString(c.getColumnIndex(DBHelper.isAvailable)),
                    c.getString(c.getColumnIndex(DBHelper.isTemplate)),
                    c.getString(c.getColumnIndex(DBHelper.specId)),
                    c.getString(c.getColumnIndex(DBHelper.specType)),
                    c.getString(c.getColumnIndex(DBHelper.timeId)),
                    c.getString(c.getColumnIndex(DBHelper.times)),
                    c.getString(c.getColumnIndex(DBHelper.version)));
        } finally {
            // The finally block closes both cursor and helper on the null return as well as on the
            // row return.
            c.close();
            helper.close();
        }
    }
}
