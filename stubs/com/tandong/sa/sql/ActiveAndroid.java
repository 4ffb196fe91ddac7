// Stand-in for the unavailable SmartAndroid (com.tandong.sa) ORM: one SQLite database; a model's table is made from its @Column fields on first use.
package com.tandong.sa.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tandong.sa.sql.annotation.Column;
import com.tandong.sa.sql.annotation.Table;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context, "ActiveAndroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) { }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
    }

    public static void dispose() {
        if (helper != null) helper.close();
        helper = null;
    }

    public static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static SQLiteDatabase getDatabase(Class<?> type) {
        StringBuilder cols = new StringBuilder("Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : type.getDeclaredFields()) {
            Column c = f.getAnnotation(Column.class);
            // Every column is TEXT here; the library maps each field's Java type to a matching
            // SQLite type.
            if (c != null) cols.append(", ").append(c.name()).append(c.unique() ? " TEXT UNIQUE" : " TEXT");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName(type) + " (" + cols + ")");
        return db;
    }
}
