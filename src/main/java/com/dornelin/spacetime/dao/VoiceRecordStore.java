/*
 * Logs voice message records as user, friend and message code triples in voiceRecord.db. Each
 * insert adds a new row without checking for an existing one. hasVoiceRecord tests for any row
 * that matches a where clause supplied by the caller.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 描述：语音记录
 */
public class VoiceRecordStore
{

    private static VoiceRecordStore instance;
    private final DatabaseHelper helper;

    private VoiceRecordStore(Context context)
    {
        helper = new DatabaseHelper(context, "voiceRecord.db",
                "create table voiceRecord(id integer primary key autoincrement," +
                        "userCode varchar(50),friendCode varchar(50),msgCode varchar(50))");
    }


    public static VoiceRecordStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VoiceRecordStore(context);
        }
        return instance;
    }


    public void insertVoiceRecord(String userCode, String friendCode, String msgCode)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode", userCode);
        values.put("friendCode", friendCode);
        values.put("msgCode", msgCode);
        // The id is left out so SQLite numbers the row, and repeats of the same triple are kept as
        // separate rows.
        db.insert("voiceRecord", null, values);
        db.close();
    }

    /**
     * The selection and its arguments come straight from the caller, with one placeholder expected
     * per entry in args. A null where clause matches every row, so the result is then true
     * whenever the table has any rows.
     */
    public boolean hasVoiceRecord(String where,String[]args)
    {
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor=db.query("voiceRecord",new String[]{"userCode","friendCode","msgCode"},
                where,args,null,null,null);
        boolean has=false;
        // The loop stops at the first match, since only its existence matters.
        while (cursor.moveToNext())
        {
            has=true;
            break;
        }
        db.close();
        cursor.close();
        return has;
    }
}
