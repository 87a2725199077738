/*
 * Logs message codes recorded between a user and a friend in a voiceRecord table inside
 * voiceRecord.db, reached through a single shared instance. insert always appends a row, and
 * queryByValue answers whether any row matches a where clause supplied by the caller.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

public class VoiceRecordDao {

    private static VoiceRecordDao mVoiceRecordDao;
    private static final String sql = "create table voiceRecord(id integer primary key autoincrement,"
            + "userCode varchar(50),friendCode varchar(50),msgCode varchar(50))";
    private final static String TABLE_NAME = "voiceRecord";
    private final DbUtils voiceRecordDbUtils;

    private VoiceRecordDao(Context context) {
        // 创建VoiceRecord。 数据库名为：voiceRecord.db
        voiceRecordDbUtils = new DbUtils(context, "voiceRecord.db", sql);
    }

    public static VoiceRecordDao getInstance(Context context) {
        if (mVoiceRecordDao == null) {
            mVoiceRecordDao = new VoiceRecordDao(context);
        }
        return mVoiceRecordDao;
    }

    /**
     * 向voiceRecord中插入数据
     */
    public void insert(String userCode, String friendCode, String msgCode) {
        SQLiteDatabase db = voiceRecordDbUtils.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userCode", userCode);
        cv.put("friendCode", friendCode);
        cv.put("msgCode", msgCode);
        // No duplicate check is made, so the same triple can be stored twice. queryByValue only
        // tests whether a match exists, so duplicates do not change its answer.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * 查询指定数据
     * @param tag 查询条件
     * @param content 条件参数
     * @return true 有数据  false 无数据
     */
    public boolean queryByValue(String tag, String[] content) {
        boolean haveData = false;
        SQLiteDatabase db = voiceRecordDbUtils.getReadableDatabase();
        // tag is the where clause and content holds its arguments. For example, tag "msgCode=?"
        // with content {"m1"} yields true if any row has that msgCode. A null tag matches every
        // row, so the result is then true whenever the table has rows.
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode",
                        "friendCode", "msgCode"}, tag, content,
                null, null, null);
        if (cursor.moveToNext()) {
            haveData = true;
        }
        db.close();
        cursor.close();
        return haveData;
    }

}
