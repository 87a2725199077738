/*
 * Stores per-user article notices in the notice table of notice.db and maps Notice objects to and
 * from its rows. One lazily built instance owns the DatabaseHelper. Each public method opens a
 * database from it, passes that open handle to a private row helper where there is one, and closes
 * it before returning. insertNotice does not look for an existing row with the same userCode and
 * articleId, so calling hasNotice and then either updateNotice or insertNotice keeps one row per
 * user and article.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.utils.DatabaseHelper;

public class NoticeStore
{

    private static NoticeStore instance;
    /**
     * Built once in the constructor from the file name and the create statement for the notice
     * table; every method gets its database handles from it.
     */
    private final DatabaseHelper helper;

    private NoticeStore(Context context)
    {
        helper = new DatabaseHelper(context, "notice.db",
                "create table notice(id integer primary key autoincrement," +
                        "userCode varchar(50),articleId varchar(50),articleTitle varchar(50)," +
                        "content varchar(50),date varchar(50),imgUrl varchar(50))");
    }


    /**
     * Returns the one shared store and builds it on the first call, so the context passed on later
     * calls is not used.
     */
    public static NoticeStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NoticeStore(context);
        }
        return instance;
    }


    /**
     * 插入消息
     */
    public void insertNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The row helper takes the handle that is already open, so opening and closing stay in
        // this public method.
        insertNoticeRow(db, notice);
        db.close();
    }

    /**
     * 删除该用户的全部消息
     */
    public void deleteNoticesByUser(String userCode)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row whose userCode equals the argument; a user with no rows changes
        // nothing.
        db.delete("notice", "userCode=?", new String[]{userCode});
        db.close();
    }


    @NonNull
    private void insertNoticeRow(SQLiteDatabase db, Notice notice)
    {
        // The id column is left out, so SQLite assigns the next autoincrement value for the new
        // row.
        ContentValues values = new ContentValues();

        values.put("userCode", notice.getUserCode());
        values.put("articleId", notice.getArticleId());
        values.put("articleTitle", notice.getArticleTitle());
        values.put("date", notice.getDate());
        values.put("imgUrl", notice.getImgUrl());
        values.put("content", notice.getContent());

        db.insert("notice", null, values);
    }

    /**
     * 查询该用户是否已有此文章的消息
     */
    public boolean hasNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean isSuccess = queryNotice(notice, db);
        db.close();
        return isSuccess;
    }

    private boolean queryNotice(Notice notice, SQLiteDatabase db)
    {
        boolean isSuccess = false;
        // Only whether a row exists matters here, and the projected columns are never read. Both
        // values are bound as arguments, so the notice must carry a user code and an article id.
        Cursor cursor = db.query("notice",
                new String[]{"userCode", "articleId", "articleTitle",
                        "date", "imgUrl", "content"}, "userCode=? and articleId=?", new String[]{notice.getUserCode(), notice.getArticleId()}, null, null, null);
        // The loop stops after the first row, so the result only says whether at least one match
        // exists.
        while (cursor.moveToNext())
        {
            isSuccess = true;
            break;
        }
        cursor.close();
        return isSuccess;
    }


    private void updateNoticeRow(Notice notice, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("userCode", notice.getUserCode());
        values.put("articleId", notice.getArticleId());
        values.put("articleTitle", notice.getArticleTitle());
        values.put("date", notice.getDate());
        values.put("imgUrl", notice.getImgUrl());
        values.put("content", notice.getContent());
        // Rewrites every row for this user and article, key columns included with the same values;
        // when no row matches, nothing is written and no row is added.
        db.update("notice", values, "userCode=? and articleId=?", new String[]{notice.getUserCode(), notice.getArticleId()});
    }

    public void updateNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        updateNoticeRow(notice, db);
        db.close();
    }
}
