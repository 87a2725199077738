/*
 * Records chat messages by user, partner and message code in a local SQLite table, behind a lazily
 * created singleton. Callers can then ask whether a matching message is on record and remove it.
 * insert and delete leave their writable handle open, while queryByValue closes the database it
 * opened.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

public class ErrorMsgDao {

    private final DbUtils errorMsgDbUtils;
    private static ErrorMsgDao mErrorMsgDao;
    //创建表的sql语句
    private static final String sql = "create table errorMessge(id integer primary key autoincrement,userCode varchar(50),friendCode varchar(50),msgCode varchar(50))";
    //表名
    private static final String TABLE_NAME = "errorMessge";

    private ErrorMsgDao(Context context) {
        errorMsgDbUtils = new DbUtils(context, "errorMessge.db", sql);
    }


    /**
     * The first caller's context builds the only instance; later contexts are ignored.
     */
    public static ErrorMsgDao getInstance(Context context) {
        if (mErrorMsgDao == null) {
            mErrorMsgDao = new ErrorMsgDao(context);
        }
        return mErrorMsgDao;
    }

    /**
     * @param userCode   用户code
     * @param friendCode 聊天对象的code
     * @param msgCode    消息code
     */
    public void insert(String userCode, String friendCode, String msgCode) {
        SQLiteDatabase db = errorMsgDbUtils.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode", userCode);
        contentValues.put("friendCode", friendCode);
        contentValues.put("msgCode", msgCode);
        // There is no existence check, so each call adds a new row, even for a code already
        // stored.
        db.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Takes a raw where clause and its arguments and returns true when at least one row matches; a
     * null selection matches every row.
     */
    public boolean queryByValue(String selection, String[] selection_arrs) {
        boolean isSave = false;
        SQLiteDatabase db = errorMsgDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode", "friendCode", "msgCode"},
                selection, selection_arrs, null, null, null);
        int size = cursor.getCount();
        if (size > 0)
            isSave = true;
        db.close();
        cursor.close();
        return isSave;
    }

    /**
     * A null selection deletes every row in the table.
     */
    public void delete(String selection, String[] selection_arrs) {
        SQLiteDatabase db = errorMsgDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME, selection, selection_arrs);
    }

    /**
     * 提供外部释放本类的资源
     */
    public void close() {
        errorMsgDbUtils.getReadableDatabase().close();
        errorMsgDbUtils.getWritableDatabase().close();
    }
}
