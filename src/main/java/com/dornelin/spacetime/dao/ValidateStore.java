/*
 * Answers whether a user and friend pair has a row in validate.db, and deletes such rows. Lookups
 * and deletes both match on userCode and friendCode together.
 */
package com.dornelin.spacetime.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

/**
 * 描述：验证数据的存储
 */
public class ValidateStore
{
    private static ValidateStore instance;

    private final DatabaseHelper helper;

    private ValidateStore(Context context)
    {
        helper = new DatabaseHelper(context, "validate.db",
                "create table validate(id integer primary key autoincrement," +
                        "userCode varchar(50),friendCode varchar(50))");
    }


    /**
     * Builds the single shared store on the first call; only that call's context is used.
     */
    public static ValidateStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ValidateStore(context);
        }
        return instance;
    }


    public boolean hasValidate(String userCode, String friendCode)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("validate", new String[]{"userCode", "friendCode"}, "userCode=? and friendCode=?",
                new String[]{userCode,friendCode}, null, null, null);
        boolean has = false;
        // Stops at the first matching row; the answer only says whether one exists.
        while (cursor.moveToNext())
        {
            has = true;
            break;
        }
        cursor.close();
        return has;
    }

    public void deleteValidate(String userCode, String friendCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        // Removes every row for the pair, so duplicates go in one call; a missing pair changes
        // nothing.
        db.delete("validate","userCode=? and friendCode=?",new String[]{userCode,friendCode});
        db.close();
    }
}
