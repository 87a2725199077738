/*
 * Records pairs of user and friend codes in a validate table inside validate.db, reached through a
 * single shared instance created on the first getInstance call. insert first asks isSave whether
 * the exact pair is already stored, which keeps the pair to a single row, and delete removes every
 * row holding that pair.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;

public class ValidateDao {

    private static ValidateDao mValidateDbUtils;
    private static final String sql = "create table validate(id integer primary key autoincrement,userCode varchar(50),friendCode varchar(50))";
    private final static String TABLE_NAME = "validate";
    private final DbUtils ValidateDbUtils;

    private ValidateDao(Context context) {
        // 创建DbUtils。 数据库名为：validate.db
        ValidateDbUtils = new DbUtils(context, "validate.db", sql);
    }

    public static ValidateDao getInstance(Context context) {
        if (mValidateDbUtils == null) {
            mValidateDbUtils = new ValidateDao(context);
        }
        return mValidateDbUtils;
    }


    /**
     * 向validate中插入数据，已存在时更新
     */
    public void insert(String userCode, String friendCode) {
        SQLiteDatabase db = ValidateDbUtils.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userCode", userCode);
        cv.put("friendCode", friendCode);
        // When the pair already exists, the update rewrites it with the same two values, so the
        // table gains no second copy; otherwise a new row is added.
        if (isSave(userCode, friendCode)) {
            db.update(TABLE_NAME, cv, "userCode=? and friendCode=?",
                    new String[]{userCode, friendCode});
        } else {
            db.insert(TABLE_NAME, null, cv);
        }
        db.close();
    }

    /**
     * 查询本条数据是否已经插入数据库中
     *
     * @return true为已插入，false为没插入
     */
    public boolean isSave(String userCode, String friendCode) {
        boolean isSave = false;
        SQLiteDatabase db = ValidateDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{"userCode",
                        "friendCode"}, "userCode=? and friendCode=?",
                new String[]{userCode, friendCode}, null, null, null);

        // moveToNext on a fresh cursor moves to the first row, so this is true when at least one
        // row matches both codes.
        if (cursor.moveToNext()) {
            isSave = true;
        }
        cursor.close();
        return isSave;
    }

    public void delete(String userCode, String friendCode){
        SQLiteDatabase db = ValidateDbUtils.getWritableDatabase();
        // Removes every row whose userCode and friendCode both match; nothing changes when none
        // does.
        db.delete(TABLE_NAME, "userCode=? and friendCode=?",
                new String[]{userCode, friendCode});
        db.close();
    }

}
