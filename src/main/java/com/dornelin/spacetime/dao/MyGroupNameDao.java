/*
 * Keeps one group name per user-and-group pair in a SQLite table through a single lazily created
 * instance. saveGroupName checks with hasGroupName and then updates or inserts, so repeated saves
 * keep one row per pair. getGroupName reads the name back, or returns an empty string when there
 * is none.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DatabaseHelper;

public class MyGroupNameDao {

    private static MyGroupNameDao instance;

    private final DatabaseHelper dbHelper;

    private MyGroupNameDao(Context context) {
        dbHelper = new DatabaseHelper(context,"myGroupName.db",
                "create table myGroupName(id integer primary key autoincrement,"+
                "userCode varchar(50),"+
                "groupCode varchar(50)," +
                "name varchar(50))");
    }

    /**
     * The first Context passed builds the helper; Context arguments on later calls are ignored.
     */
    public static MyGroupNameDao getInstance(Context context) {
        if (instance == null) {
            instance = new MyGroupNameDao(context);
        }
        return instance;
    }

    public String getGroupName(String userCode,String groupCode){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("myGroupName",
                new String[]{"userCode","groupCode",
                "name"},"userCode=? and "
                +"groupCode=?",
                new String[]{userCode,groupCode},null,null,null);
        // The default "" is returned when no row matches, so callers should test isEmpty() rather
        // than null. If several rows match, the first row read wins.
        String name = "";
        if (cursor.moveToNext()){
            name = cursor.getString(cursor
                    .getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }

    public void saveGroupName(String userCode,String groupCode,String groupName){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode",userCode);
        values.put("groupCode",groupCode);
        values.put("name",groupName);
        // hasGroupName opens its own readable handle and decides between update and insert. A
        // second save for ("u1","g1") with "Team B" overwrites the stored name rather than adding
        // a row.
        if(hasGroupName(userCode,groupCode)){
            database.update("myGroupName",values,
                    "userCode=? and "
                    +"groupCode=?",
                    new String[]{userCode,groupCode});
        }else {
            // Reached only when no row holds the pair, which keeps at most one row per pair
            // through this method.
            database.insert("myGroupName",null,values);
        }
    }

    public boolean hasGroupName(String userCode,String groupCode){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("myGroupName",
                new String[]{"userCode","groupCode",
                        "name"},"userCode=? and "
                        +"groupCode=?",
                new String[]{userCode,groupCode},null,null,null);
        // True when at least one row matches both codes.
        boolean flag = cursor.moveToNext();
        cursor.close();
        return flag;
    }

}
