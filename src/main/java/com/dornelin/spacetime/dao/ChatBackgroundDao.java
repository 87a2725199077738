/*
 * Stores one background code per user-and-friend pair in its own SQLite table, through a single
 * lazily created instance whose helper owns the database file. saveBackground first checks for a
 * matching row with recordExists and then updates or inserts, so repeated saves for one pair keep
 * a single row. queryBackground reads that code back and returns an empty string when no row
 * matches. Each public method opens a database handle and closes it before returning.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 聊天背景相关的数据库操作
 */
public class ChatBackgroundDao {

    private static ChatBackgroundDao instance;

    private final DatabaseHelper dbHelper;

    private ChatBackgroundDao(Context context) {
        dbHelper = new DatabaseHelper(context,"chatBackground.db",
                "create table chatBackground(id integer primary key autoincrement," +
                "userCode varchar(50),friendCode varchar(50)," +
                "bgCode varchar(50))");
    }

    /**
     * The first Context passed builds the helper and is the one kept; Context arguments on later
     * calls are ignored.
     */
    public static ChatBackgroundDao getInstance(Context context) {
        if (instance == null) {
            instance = new ChatBackgroundDao(context);
        }
        return instance;
    }

    public String queryBackground(String user,String friend){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("chatBackground",
                new String[]{"userCode","friendCode",
                        "bgCode"},"userCode=? and friendCode=?",
                new String[]{user, friend},null, null, null);
        // The default "" is returned when no row matches, so callers should test isEmpty() rather
        // than null. If several rows match, only the first row read is used.
        String code = "";
        if (cursor.moveToNext()){
            code = cursor.getString(cursor
                    .getColumnIndex("bgCode"));
        }
        cursor.close();
        database.close();
        // Closes the helper as well as the database. The next call reopens the file through
        // getReadableDatabase or getWritableDatabase.
        dbHelper.close();
        return code;
    }

    public void saveBackground(String user,String friend,String bgCode){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode",user);
        values.put("friendCode",friend);
        values.put("bgCode",bgCode);
        // recordExists has to run on this open handle before the close below. It decides between
        // update and insert: a second save for ("u1","f1") replaces that row's bgCode instead of
        // adding a row.
        if(recordExists(database,user,friend)){
            database.update("chatBackground",values,"userCode=? and friendCode=?",
                    new String[]{user, friend});
        }else {
            database.insert("chatBackground",null,values);
        }
        database.close();
        dbHelper.close();
    }

    private boolean recordExists(SQLiteDatabase database,String user,String friend){
        Cursor cursor = database.query("chatBackground",
                new String[]{"userCode","friendCode",
                        "bgCode"},"userCode=? and friendCode=?",
                new String[]{user, friend},null, null, null);
        // moveToNext returns true only if at least one row matches the pair.
        boolean exists = cursor.moveToNext();
        cursor.close();
        if(exists){
            return true;
        }else {
            return false;
        }
    }

    public boolean hasBackground(String user,String friend){
        // Gives the same answer as recordExists but opens and closes its own handle. It closes the
        // database only, not the helper.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("chatBackground",
                new String[]{"userCode","friendCode",
                        "bgCode"},"userCode=? and friendCode=?",
                new String[]{user, friend},null, null, null);
        boolean exists = cursor.moveToNext();
        cursor.close();
        database.close();
        if(exists){
            return true;
        }else {
            return false;
        }
    }

    public void deleteBackground(String where,String[] args){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The where clause and args go straight to delete, and a null where removes every row in
        // the table.
        database.delete("chatBackground",where,args);
        database.close();
    }

}
