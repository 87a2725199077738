/*
 * Stores one chat background code per user and chat partner in a local SQLite table, behind a
 * lazily created singleton. insert checks for an existing row with the private isSave on the same
 * handle, then updates or inserts it, and queryByValue reads the code back. insert and
 * queryByValue close both the database and the helper. The public isSave leaves its handle open,
 * and delete closes only the database.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

/**
 * 聊天背景的本地存储
 */

public class ChatBgDao {
    /**
     * Helper that creates chatBackground.db with the table below; every method gets its database
     * handle from it.
     */
    private final DbUtils chatBgDbUtils;
    private static ChatBgDao mChatBgDao;
    //创建表的sql语句
    private static final String sql = "create table chatBackground(id integer primary key autoincrement,userCode varchar(50),friendCode varchar(50),bgCode varchar(50))";
    //表名
    private static final String TABLE_NAME = "chatBackground";

    private ChatBgDao(Context context) {
        chatBgDbUtils = new DbUtils(context, "chatBackground.db", sql);
    }


    /**
     * The first caller's context builds the only instance; contexts passed on later calls are
     * ignored.
     */
    public static ChatBgDao getInstance(Context context) {
        if (mChatBgDao == null) {
            mChatBgDao = new ChatBgDao(context);
        }
        return mChatBgDao;
    }

    /**
     * 已存在则更新，否则插入
     *
     * @param userCode   用户code
     * @param friendCode 聊天对象的code
     * @param msgCode     背景code
     */
    public void insert(String userCode, String friendCode, String msgCode) {
        SQLiteDatabase db = chatBgDbUtils.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode", userCode);
        contentValues.put("friendCode", friendCode);
        contentValues.put("bgCode", msgCode);
        // Checking on the same open handle before writing means repeated calls for one pair
        // overwrite its row instead of adding another.
        if (isSave(db, userCode, friendCode)) {
            db.update(TABLE_NAME, contentValues, "userCode=? and friendCode=?",
                    new String[]{userCode, friendCode});
        } else {
            db.insert(TABLE_NAME, null, contentValues);
        }
        // Both the database and the helper are closed, so the next call reopens them.
        db.close();
        chatBgDbUtils.close();
    }


    /**
     * 判断是否保存，不会关闭db
     *
     * @param userCode
     * @param friendCode
     * @return 返回true 表示存在
     */
    private boolean isSave(SQLiteDatabase db, String userCode, String friendCode) {
        boolean isSave = false;
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode", "friendCode", "bgCode"},
                "userCode=? and friendCode=?", new String[]{userCode, friendCode}, null, null, null);
        // The loop runs at most once: any matching row sets the flag and breaks, so the result is
        // true when at least one row exists.
        while (cursor.moveToNext()) {
            isSave = true;
            break;
        }
        cursor.close();
        return isSave;
    }

    /**
     * 判断是否保存，不会关闭db
     *
     * @param userCode
     * @param friendCode
     * @return 返回true 表示存在
     */
    public boolean isSave(String userCode, String friendCode) {
        // Opens a writable handle for a read-only check and, unlike insert and queryByValue,
        // leaves it open afterwards.
        SQLiteDatabase db = chatBgDbUtils.getWritableDatabase();
        boolean isSave = false;
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode", "friendCode", "bgCode"},
                "userCode=? and friendCode=?", new String[]{userCode, friendCode}, null, null, null);
        while (cursor.moveToNext()) {
            isSave = true;
            break;
        }
        cursor.close();
        return isSave;
    }


    /**
     * @param userCode
     * @param friendCode 聊天对象的code
     * @return 返回聊天背景的code，没有则返回空字符串
     */
    public String queryByValue(String userCode, String friendCode) {
        SQLiteDatabase db = chatBgDbUtils.getReadableDatabase();
        String bgCode = "";
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode", "friendCode", "bgCode"},
                "userCode=? and friendCode=?", new String[]{userCode, friendCode}, null, null, null);
        // Only the first matching row is read; if none matches, the initial value is returned.
        if (cursor.moveToNext()) {
            bgCode = cursor.getString(cursor.getColumnIndex("bgCode"));
        }
        cursor.close();
        db.close();
        chatBgDbUtils.close();
        return bgCode;
    }



    /**
     * The selection and its arguments go straight to SQLiteDatabase.delete, where a null selection
     * removes every row.
     */
    public void delete(String selection, String[] selection_arrs) {
        SQLiteDatabase db = chatBgDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME, selection, selection_arrs);
        db.close();
    }

    /**
     * 提供外部释放本类的资源
     */
    public void close() {
        chatBgDbUtils.getReadableDatabase().close();
        chatBgDbUtils.getWritableDatabase().close();
    }

}
