/*
 * Records friend requests as userCode and friendCode pairs in request.db and lets callers test
 * whether a pair has already been saved. saveRequest checks for the pair first and updates it
 * instead of inserting, so a pair written only through saveRequest is stored once.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 描述：索求请求的数据存储
 */
public class RequestStore
{
    private static RequestStore instance;
    private final DatabaseHelper helper;
    private RequestStore(Context context)
    {
        helper=new DatabaseHelper(context,"request.db",
                "create table request(id integer primary key autoincrement," +
                        "userCode varchar(50),friendCode varchar(50))");
    }
    /**
     * Builds the single shared store lazily; only the context from the first call is used.
     */
    public static RequestStore getInstance(Context context)
    {
        if(instance==null)
        {
            instance=new RequestStore(context);
        }
        return instance;
    }

    public boolean hasRequest(String userCode,String friendCode)
    {
        SQLiteDatabase db= helper.getReadableDatabase();
        Cursor cursor=db.query("request",new String[]{"userCode","friendCode"},
                "userCode=? and friendCode=?",new String[]{userCode,friendCode},null,null,null);
        boolean hasRequest=false;
        // The loop stops at the first row, so the result only says whether a match exists.
        while(cursor.moveToNext())
        {
            hasRequest=true;
            break;
        }
        cursor.close();
        return hasRequest;
    }

    public void saveRequest(String userCode,String friendCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put("userCode",userCode);
        values.put("friendCode",friendCode);
        // The update writes the same two values that the where clause matched, so it leaves the
        // row unchanged; this branch only keeps a second row for the pair from being inserted.
        if(hasRequest(userCode,friendCode))
        {
            db.update("request",values,"userCode=? and friendCode=?",
                    new String[]{userCode,friendCode});
        }
        else
        {
            db.insert("request",null,values);
        }
        db.close();
    }

}
