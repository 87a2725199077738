package com.dornelin.spacetime.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite file per DAO in package dao: the file name and its create-table statement come from
 * the DAO (same shape as DatabaseHelper).
 */
public class DbUtils extends SQLiteOpenHelper {
    private final String createSql;

    public DbUtils(Context context, String name, String createSql) {
        super(context, name, null, 1);
        this.createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
