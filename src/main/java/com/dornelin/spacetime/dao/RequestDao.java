/*
 * Keeps userCode and friendCode pairs as rows of a request table in request.db. A single lazily
 * created instance owns the DbUtils helper, and insert, isSave and delete all match rows on that
 * pair.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

/**
 * 描述:该Dao层提供关于好友聊天请求投送状态的保存(friendCode),userCode为用户自身Code
 */
public class RequestDao {
    private final static String sql="create table request(id integer primary key autoincrement," +
            "userCode varchar(50)," +
            "friendCode varchar(50))";
    private final static String TABLE_NAME="request";
    private static RequestDao mRequestDbUtils;
    private final DbUtils requestDbUtils;

    private RequestDao(Context context) {
        requestDbUtils=new DbUtils(context,"request.db",sql);
    }

    public static RequestDao getInstance(Context context){
        if (mRequestDbUtils==null){
            mRequestDbUtils=new RequestDao(context);
        }
        return mRequestDbUtils;
    }
    /**
     * Inserts the pair only when isSave finds no matching row. Otherwise it rewrites the matching
     * rows with the same two values, which leaves them as they were, so repeated calls add no
     * duplicate. isSave runs on its own readable handle while this writable one is open.
     */
    public void insert(String userCode,String friendCode) {
        SQLiteDatabase writableDatabase = requestDbUtils.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userCode",userCode);
        contentValues.put("friendCode",friendCode);
        if (isSave(userCode,friendCode)) {
            writableDatabase.update(TABLE_NAME,contentValues,"userCode=? and friendCode=?",new String[]{userCode,friendCode});
        }else {
            writableDatabase.insert(TABLE_NAME, null, contentValues);
        }
        writableDatabase.close();
    }
    public boolean isSave(String userCode,String friendCode){
        SQLiteDatabase readableDatabase = requestDbUtils.getReadableDatabase();
        Cursor cursor=readableDatabase.query(TABLE_NAME,new String[]{"userCode","friendCode"},"userCode=? and friendCode=?",
                new String[]{userCode, friendCode}, null, null, null);
        // True as soon as one matching row exists; the cursor is closed before returning.
        boolean hasNext=cursor.moveToNext();
        cursor.close();
        return hasNext;
    }
    /**
     * Removes all rows for the pair, and does nothing when none exist.
     */
    public void delete(String userCode,String friendCode){
        SQLiteDatabase writableDatabase = requestDbUtils.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME, "userCode=? and friendCode=?", new String[]{userCode,friendCode});
        writableDatabase.close();
    }
}
