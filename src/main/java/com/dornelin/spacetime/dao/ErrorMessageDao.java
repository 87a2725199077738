/*
 * Keeps a SQLite table of user, friend and message-code triples behind one lazily created
 * instance. saveErrorMessage appends a row without looking for an existing one. hasErrorMessage
 * reports whether any row matches a filter the caller builds, and deleteErrorMessage removes rows
 * by the same kind of filter. Save and delete leave the database open; close shuts the readable
 * and writable handles the helper gives out.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

public class ErrorMessageDao {

    private static ErrorMessageDao instance;

    private final DatabaseHelper dbHelper;

    private ErrorMessageDao(Context context) {
        dbHelper = new DatabaseHelper(context,"errorMessge.db",
                "create table errorMessge(id integer primary key autoincrement," +
                        "userCode varchar(50)," +
                        "friendCode varchar(50)," +
                        "msgCode varchar(50))");
    }

    public static ErrorMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorMessageDao(context);
        }
        return instance;
    }

    public boolean hasErrorMessage(String where,String[] args){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "errorMessge", new String[]{"userCode",
                        "friendCode",
                        "msgCode"}, where,
                args, null, null, null);
        // getCount() > 0, so duplicate rows from repeated saves still give true. A null where
        // matches the whole table.
        boolean result = cursor.getCount() > 0;
        database.close();
        cursor.close();
        return result;
    }

    public void saveErrorMessage(String userCode,String friendCode,String msgCode){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode",userCode);
        values.put("friendCode",friendCode);
        values.put("msgCode",msgCode);
        // Nothing checks for an existing row first, so saving the same triple twice stores it
        // twice.
        database.insert("errorMessge",null,values);
    }

    public void deleteErrorMessage(String where,String[] args){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // A null where removes every row in the table.
        database.delete("errorMessge",where,args);
    }

    public void close(){
        dbHelper.getReadableDatabase().close();
        dbHelper.getWritableDatabase().close();
    }

}
