/*
 * Records a pinning time for each user and friend pair in topMessge.db. saveTopTime updates an
 * existing row instead of inserting, so it keeps one row per pair. getTopTime reads the value back
 * as a long and returns 0 when no row exists. deleteTopMessage removes the pair, so later reads
 * return 0 again.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 描述：置顶消息的存储
 */
public class TopMessageStore
{
    private static TopMessageStore instance;

    private final DatabaseHelper helper;

    private TopMessageStore(Context context)
    {
        helper = new DatabaseHelper(context, "topMessge.db",
                "create table topMessge(id integer primary key autoincrement," +
                        "userCode varchar(50),friendCode varchar(50),topTime int)");
    }


    public static TopMessageStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TopMessageStore(context);
        }
        return instance;
    }


    /**
     * The loop stops at the first row, so the result only says whether the pair exists.
     */
    public boolean hasTopMessage(String userCode, String friendCode)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("topMessge", new String[]{"userCode", "friendCode", "topTime"}, "userCode=? and friendCode=?",
                new String[]{userCode,friendCode}, null, null, null);
        boolean has = false;
        while (cursor.moveToNext())
        {
            has = true;
            break;
        }
        cursor.close();
        return has;
    }


    public long getTopTime(String userCode, String friendCode)
    {
        // The existence check is a separate query, so an absent pair returns 0 without running the
        // second lookup.
        if(!hasTopMessage(userCode,friendCode))return 0;
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor cursor=db.query("topMessge",new String[]{"userCode","friendCode","topTime"},
                "userCode=? and friendCode=?",new String[]{userCode,friendCode},null,null,null);
        long topTime=0;
        while (cursor.moveToNext())
        {
            // The column is declared int, but SQLite stores integers in up to 64 bits, so getLong
            // reads the full saved long.
            topTime=cursor.getLong(cursor.getColumnIndex("topTime"));
            break;
        }
        db.close();
        cursor.close();
        // The sign is dropped, so a stored value of -1500 comes back as 1500, while 0 stays 0.
        return Math.abs(topTime);
    }

    public void saveTopTime(String userCode, String friendCode, long topTime)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        ContentValues values= new ContentValues();
        values.put("userCode",userCode);
        values.put("friendCode",friendCode);
        values.put("topTime",topTime);
        // An existing pair gets its topTime replaced; otherwise a new row is added with the given
        // time.
        if(hasTopMessage(userCode,friendCode))
        {
            db.update("topMessge",values,"userCode=? and friendCode=?",new String[]{userCode,friendCode});
        }
        else
        {
            db.insert("topMessge",null,values);
        }

        db.close();
    }

    public void deleteTopMessage(String userCode, String friendCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        // Unpinning removes the row, so getTopTime for the pair returns 0 afterwards.
        db.delete("topMessge","userCode=? and friendCode=?",new String[]{userCode,friendCode});
        db.close();
    }
}
