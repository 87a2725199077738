/*
 * Keeps one type string per code in a systemNoticeType table inside systemNoticeType.db, through a
 * single shared instance backed by DbUtils. insert acts as an upsert by calling isSave on the same
 * open handle, and queryByValue reads the value back. delete passes a where clause built by the
 * caller straight through. The public data methods close the database after their work.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

public class SystemNoticeTypeDao {

    private static final String TABLE_NAME = "systemNoticeType";
    private static SystemNoticeTypeDao mSystemNoticeTypeDao;
    private DbUtils systemNoticeTypeUtils;
    private static final String sql
            = "create table " + TABLE_NAME
            + "(id integer primary key autoincrement,"
            + "code varchar(50),"
            + "type varchar(50))";


    private SystemNoticeTypeDao(Context context){

        systemNoticeTypeUtils = new DbUtils(context,"systemNoticeType.db",sql);

    }

    public static SystemNoticeTypeDao getInstance(Context context){

        if (mSystemNoticeTypeDao == null){

            mSystemNoticeTypeDao = new SystemNoticeTypeDao(context);

        }

        return mSystemNoticeTypeDao;
    }

    /**
     * Updates the row for code when isSave finds one and inserts otherwise. After closing the
     * handle it also closes the helper itself.
     */
    public void insert(String code,String type){
        SQLiteDatabase db = systemNoticeTypeUtils.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("code",code);
        contentValues.put("type",type);
        if (isSave(db,code)){
            db.update(TABLE_NAME,contentValues,"code=?",new String[]{code});
        }else {
            db.insert(TABLE_NAME,null,contentValues);
        }
        db.close();
        systemNoticeTypeUtils.close();
    }

    /**
     * Public, and takes an open handle that it leaves open; the cursor is closed on both paths.
     */
    public boolean isSave(SQLiteDatabase db, String code){
        Cursor cursor = db.query(TABLE_NAME,new String[]{"code","type"},"code=?",
                new String[]{code},null,null,null);
        if (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the type of the first row for code, or an empty string when no row exists.
     */
    public String queryByValue(String code){
        SQLiteDatabase db = systemNoticeTypeUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[]{"code","type"},"code=?",new String[]{code},
                null,null,null);
        String bgUrl = "";
        if (cursor.moveToNext()){
            bgUrl = cursor.getString(cursor.getColumnIndex("type"));
        }
        cursor.close();
        db.close();
        systemNoticeTypeUtils.close();
        return bgUrl;
    }



    /**
     * tag is the where clause, with its ? placeholders filled from content in order; a null tag
     * deletes every row.
     */
    public void delete(String tag, String[] content){

        SQLiteDatabase db = systemNoticeTypeUtils.getWritableDatabase();
        db.delete(TABLE_NAME,tag,content);
        db.close();

    }

    /**
     * Obtains a readable and then a writable database from the helper and closes each one.
     */
    public void close(){
        systemNoticeTypeUtils.getReadableDatabase().close();
        systemNoticeTypeUtils.getWritableDatabase().close();
    }

}
