/*
 * Caches friend profiles per logged-in user in a local SQLite table, behind a lazily created
 * singleton. The public insert, update and isSave each open a handle, delegate to a private
 * NoCloseDb variant, then close the handle. updateAll runs those variants over one shared handle.
 * The two query methods build a Friends.FriendVoList from the first matching row. Writes key rows
 * by the given userCode plus the friend's getUserId(), stored in the friendCode column.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Friends;
import com.dornelin.spacetime.utils.DbUtils;

import java.util.List;

/**
 * 好友信息的本地存储
 */

public class FriendsDao {
    /**
     * Helper that creates friends.db with the table below; every method gets its handle from it.
     */
    private final DbUtils friendsDbUtils;
    private static FriendsDao mFriendsDao;
    //创建表的sql语句
    private static final String sql = "create table friends(id integer primary key autoincrement,userCode varchar(50),friendCode varchar(50),headUrl varchar(50),userName varchar(50),nickName varchar(50),createTime int)";
    //表名
    private static final String TABLE_NAME = "friends";

    private FriendsDao(Context context) {
        friendsDbUtils = new DbUtils(context, "friends.db", sql);
    }


    /**
     * userCode is not used here; the first caller's context builds the only instance, and later
     * arguments are ignored.
     */
    public static FriendsDao getInstance(Context context, String userCode) {
        if (mFriendsDao == null) {
            mFriendsDao = new FriendsDao(context);
        }
        return mFriendsDao;
    }

    /**
     * @param friendCode   好友信息
     * @param userCode   用户code
     */
    public void insert(Friends.FriendVoList friendCode, String userCode) {
        // Adds a row without checking for an existing one, so calling it twice for the same friend
        // leaves two rows; updateAll checks first.
        SQLiteDatabase db = friendsDbUtils.getWritableDatabase();
        insertNoCloseDb(db, friendCode, userCode);
        db.close();
    }

    /**
     * Writes one row on a handle owned by the caller and leaves it open, so callers can batch
     * several writes before closing.
     */
    @NonNull
    private void insertNoCloseDb(SQLiteDatabase db, Friends.FriendVoList friendCode, String userCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode", userCode);
        contentValues.put("friendCode", friendCode.getUserId());
        contentValues.put("createTime", friendCode.getCreateTime());
        contentValues.put("headUrl", friendCode.getHeadUrl());
        contentValues.put("userName", friendCode.getUserName());
        contentValues.put("nickName", friendCode.getNickName());
        db.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Rewrites every profile column of the rows that match the pair; when none match, nothing is
     * written and no row is added.
     */
    public void update(Friends.FriendVoList friend, String userCode) {
        SQLiteDatabase db = friendsDbUtils.getWritableDatabase();
        updateNoCloseDb(friend, userCode, db);
        db.close();
    }

    /**
     * Leaves the handle open, because update and updateAll are the ones that close it.
     */
    private void updateNoCloseDb(Friends.FriendVoList friend, String userCode, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode", userCode);
        contentValues.put("friendCode", friend.getUserId());
        contentValues.put("createTime", friend.getCreateTime());
        contentValues.put("headUrl", friend.getHeadUrl());
        contentValues.put("userName", friend.getUserName());
        contentValues.put("nickName", friend.getNickName());
        // Rows are matched by getUserId(), the value the friendCode column is written from.
        db.update(TABLE_NAME, contentValues, "userCode=? and friendCode=?",
                new String[]{userCode, friend.getUserId()});
    }

    /**
     * Insert-or-update over one open handle: each friend is looked up by getUserId(), then
     * updated or inserted, and the handle is closed once at the end. An empty list only opens and
     * closes the database.
     */
    public void updateAll(List<Friends.FriendVoList> list, String userCode) {
        SQLiteDatabase db = friendsDbUtils.getWritableDatabase();
        for (Friends.FriendVoList friend : list) {
            if (isSaveNoCloseDb(userCode, friend.getUserId(), db)) {
                updateNoCloseDb(friend, userCode, db);
            } else {
                insertNoCloseDb(db, friend, userCode);
            }
        }
        db.close();
    }

    /**
     * 判断是否保存，此方法会关闭db
     *
     * @param userCode
     * @param friendCode
     * @return 返回true 表示存在
     */
    public boolean isSave(String userCode, String friendCode) {
        // A true result means at least one row exists for this user and friend code.
        SQLiteDatabase db = friendsDbUtils.getReadableDatabase();
        boolean isSave = isSaveNoCloseDb(userCode, friendCode, db);
        db.close();
        return isSave;
    }

    /**
     * 判断是否保存，不会关闭db
     * @param userCode
     * @param friendCode
     * @return
     */
    private boolean isSaveNoCloseDb(String userCode, String friendCode, SQLiteDatabase db) {
        // All six profile columns are projected, although only the presence of a row is used.
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{"userCode", "friendCode", "headUrl", "userName", "nickName", "createTime"},
                "userCode=? and friendCode=?", new String[]{userCode, friendCode}, null, null, null);
        // moveToNext is true exactly when the query returned a row, so duplicate rows still give a
        // single true.
        boolean isSave = cursor.moveToNext();
        cursor.close();
        return isSave;
    }


    /**
     * @param userCode
     * @param friendCode 聊天对象的code
     * @return 返回一个聊天对象
     */
    public Friends.FriendVoList queryByFriendCode(String userCode, String friendCode) {
        // Returns null when no row matches; when several rows match, only the first is read.
        SQLiteDatabase db = friendsDbUtils.getReadableDatabase();
        Friends.FriendVoList friend = null;
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{"userCode", "friendCode", "headUrl", "userName", "nickName", "createTime"},
                "userCode=? and friendCode=?", new String[]{userCode, friendCode}, null, null, null);
        if (cursor.moveToNext()) {
            friend = new Friends.FriendVoList();
            // Columns are looked up by name, so each name read here must be in the projection
            // above, or getColumnIndex returns -1.
            friend.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            friend.setFriendId(cursor.getString(cursor.getColumnIndex("friendCode")));
            friend.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
            friend.setUserId(cursor.getString(cursor.getColumnIndex("userCode")));
            friend.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            friend.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        }
        db.close();
        cursor.close();
        return friend;
    }

    /**
     * @param userCode
     * @param userName 聊天对象的用户名
     * @return 返回一个聊天对象
     */
    public Friends.FriendVoList queryByUserName(String userCode, String userName) {
        // Works like queryByFriendCode but matches the stored userName, which holds whatever
        // getUserName() returned at the last insert or update; returns null when nothing matches.
        SQLiteDatabase db = friendsDbUtils.getReadableDatabase();
        Friends.FriendVoList friend = null;
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{"userCode", "friendCode", "headUrl", "userName", "nickName", "createTime"},
                "userCode=? and userName=?", new String[]{userCode, userName}, null, null, null);
        if (cursor.moveToNext()) {
            friend = new Friends.FriendVoList();
            friend.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            friend.setFriendId(cursor.getString(cursor.getColumnIndex("friendCode")));
            friend.setHeadUrl(cursor.getString(cursor.getColumnIndex("headUrl")));
            friend.setUserId(cursor.getString(cursor.getColumnIndex("userCode")));
            friend.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
            friend.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        }
        db.close();
        cursor.close();
        return friend;
    }

}
