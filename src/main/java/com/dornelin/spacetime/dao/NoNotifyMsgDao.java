/*
 * Records user and friend code pairs whose message notifications are muted, in a SQLite table
 * behind a single lazily created instance. saveNoNotify appends a pair, and isNoNotify reports
 * whether any row holds it. removeNoNotify deletes the pair only after that check finds it.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 消息免打扰
 */
public class NoNotifyMsgDao {

    private static NoNotifyMsgDao instance;

    private final DatabaseHelper dbHelper;

    private NoNotifyMsgDao(Context context) {
        dbHelper = new DatabaseHelper(context,"noNotifyMsg.db",
                "create table noNotifyMsg(id integer primary key autoincrement," +
                        "userCode varchar(50)," +
                        "friendCode varchar(50))");
    }

    public static NoNotifyMsgDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoNotifyMsgDao(context);
        }
        return instance;
    }

    public void saveNoNotify(String userCode,String friendCode){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode",userCode);
        values.put("friendCode",friendCode);
        // There is no duplicate check, so muting the same pair twice stores two rows; isNoNotify
        // stays true until removeNoNotify runs.
        database.insert("noNotifyMsg",null,values);
    }

    public boolean isNoNotify(String userCode,String friendCode){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("noNotifyMsg",
                new String[]{"userCode","friendCode"},
                "userCode=? and friendCode=?",
                new String[]{userCode,friendCode},null,null,null);
        // getCount() > 0, so one matching row or several give the same answer.
        boolean flag = cursor.getCount() > 0;
        cursor.close();
        return flag;
    }

    public void removeNoNotify(String userCode,String friendCode){
        // No writable handle is opened when the pair is absent. When it is present, one delete
        // removes every duplicate row for the pair.
        if(isNoNotify(userCode,friendCode)){
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete("noNotifyMsg",
                    "userCode=? and friendCode=?",
                    new String[]{userCode,friendCode});
        }
    }

}
