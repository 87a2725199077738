/*
 * Maps a system notice code to a type string in systemNoticeType.db. saveNoticeType updates an
 * existing row instead of adding another, so it keeps one row per code. getNoticeType reads the
 * type back and returns an empty string when the code has no row. Both of these methods close the
 * database and then the helper itself when done.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 *描述：通知类型的存储
 */
public class SystemNoticeTypeStore
{

    private static SystemNoticeTypeStore instance;

    private DatabaseHelper helper;

    private SystemNoticeTypeStore(Context context)
    {
        helper=new DatabaseHelper(context,"systemNoticeType.db",
                "create table systemNoticeType(id integer primary key autoincrement," +
                        "code varchar(50),type varchar(50))");
    }

    public static SystemNoticeTypeStore getInstance(Context context)
    {

        if(instance==null)
        {
            instance=new SystemNoticeTypeStore(context);
        }
        return instance;
    }

    public void saveNoticeType(String systemNoticeCode, String type)
    {
        SQLiteDatabase db=  helper.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put("code",systemNoticeCode);
        values.put("type",type);
        // The lookup reuses the writable handle just opened, so the check and the write go through
        // the same connection.
        if(hasNoticeType(db, systemNoticeCode))
        {
            db.update("systemNoticeType", values, "code=?", new String[]{systemNoticeCode});
        }
        else
        {

            db.insert("systemNoticeType", null, values);
        }
        db.close();
        helper.close();
    }

    /**
     * Uses the caller's open database and leaves it open, closing only the cursor. moveToNext
     * returns false on an empty result, which gives the answer without reading a column.
     */
    public boolean hasNoticeType(SQLiteDatabase db, String systemNoticeCode)
    {
        Cursor cursor=  db.query("systemNoticeType",
                new String[]{"code", "type"}, "code=?", new String[]{systemNoticeCode},
                null, null, null);
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    public String getNoticeType(String systemNoticeCode)
    {
        // An empty string is what callers get when the code has no stored type.
        String type="";
        SQLiteDatabase db=  helper.getReadableDatabase();
        Cursor cursor= db.query("systemNoticeType",
                new String[]{"code","type"}, "code=?",new String[]{systemNoticeCode},
                null,null,null);
        // Only the first matching row is read, so if several rows shared a code, the others would
        // be ignored.
        while (cursor.moveToNext())
        {
            type= cursor.getString(cursor.getColumnIndex("type"));
            break;
        }
        cursor.close();
        db.close();
        helper.close();
        return type;
    }
}
