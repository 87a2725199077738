/*
 * Records user and group code pairs in a SQLite table through a single lazily created instance.
 * saveGroupNoName appends a row, and existsGroupNoName checks whether any row holds a given pair.
 * deleteGroupNoName removes the pair only after that check finds it.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

public class GroupNoNameDao {

    private static GroupNoNameDao instance;

    private final DatabaseHelper dbHelper;

    private GroupNoNameDao(Context context) {
        dbHelper = new DatabaseHelper(context,"groupNoName.db",
                "create table groupNoName(id integer primary key autoincrement," +
                        "userCode varchar(50)," +
                        "groupCode varchar(50))");
    }

    public static GroupNoNameDao getInstance(Context context) {
        if (instance == null) {
            instance = new GroupNoNameDao(context);
        }
        return instance;
    }

    public void saveGroupNoName(String userCode,String groupCode){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode",userCode);
        values.put("groupCode",groupCode);
        // There is no uniqueness check, so saving the same pair twice gives two rows, and
        // existsGroupNoName stays true until a delete.
        database.insert("groupNoName",null,values);
    }

    public boolean existsGroupNoName(String userCode,String groupCode){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("groupNoName",
                new String[]{"userCode","groupCode"},
                "userCode=? and groupCode=?",
                new String[]{userCode,groupCode},null,null,null);
        // True when at least one row matches both codes.
        boolean flag = cursor.moveToNext();
        cursor.close();
        return flag;
    }

    public void deleteGroupNoName(String userCode,String groupCode){
        // Checking first means no writable handle is opened when the pair is absent. When it is
        // present, one delete removes every duplicate row holding that pair.
        if(existsGroupNoName(userCode,groupCode)){
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete("groupNoName",
                    "userCode=? and groupCode=?",
                    new String[]{userCode,groupCode});
        }
    }

}
