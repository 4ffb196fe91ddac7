/*
 * Opens WZ.db through SQLiteOpenHelper and creates its single ImmDate table the first time the
 * database file is created. The public column constants are the same strings used to build the
 * CREATE statement. Code that names columns through them stays in step with the schema.
 */
package com.pelbezo.wz_client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public final static String DB_NAME = "WZ.db";
    public final static String TABLE_NAME = "ImmDate";
    public static final String isAvailable = "isAvailable";
    public static final String createTime = "createTime";
    public static final String isTemplate = "isTemplate";
    public static final String specId = "specId";
    public static final String specType = "specType";
    public static final String timeId = "timeId";//时间段
    public static final String date = "date";
    public static final String times = "times";
    public static final String version = "version";


    /**
     * Builds CREATE TABLE ImmDate(createTime text,date text,isAvailable text,...,version text).
     * That gives nine text columns with no key or constraints, so duplicate rows are allowed.
     */
    public static final String CREATE_TABLE_IMM_DATE = "CREATE TABLE " + TABLE_NAME + "("
            + createTime + " text" + "," + date + " text" + "," + isAvailable + " text" + "," + isTemplate + " text" + "," + specId + " text" + "," + specType + " text" + "," + timeId + " text" + "," + times + " text" + "," + version + " text" +
            ")";


    public DBHelper(Context context) {
        // Schema version 1. A change to CREATE_TABLE_IMM_DATE only reaches existing installs if the
        // version goes up and onUpgrade handles it.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when WZ.db does not exist yet.
        sqLiteDatabase.execSQL(CREATE_TABLE_IMM_DATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
