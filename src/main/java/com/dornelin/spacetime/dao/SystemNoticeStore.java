/*
 * Stores system notices per user in systemNotice.db, with the same columns as the notice table,
 * and maps rows to and from Notice objects. One lazily built instance owns the helper, and public
 * methods open a database, use it directly or through a private helper, and close it. Reads return
 * a list built row by row. Checks test for a user and article pair, and deletes work either per
 * user or per article across all users. Each insert also logs the user's notice count by reading
 * the table again right after the write.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：系统通知的数据存取
 */
public class SystemNoticeStore
{

    private static SystemNoticeStore instance;
    private final DatabaseHelper helper;

    private SystemNoticeStore(Context context)
    {
        helper = new DatabaseHelper(context, "systemNotice.db",
                "create table systemNotice(id integer primary key autoincrement," +
                        "userCode varchar(50),articleId varchar(50),articleTitle varchar(50)," +
                        "content varchar(50),date varchar(50),imgUrl varchar(50))");
    }


    /**
     * Builds the single shared store on the first call; later contexts are not used.
     */
    public static SystemNoticeStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SystemNoticeStore(context);
        }
        return instance;
    }


    /**
     * 插入系统通知
     */
    public void insertSystemNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        insertSystemNoticeRow(db, notice);
        db.close();
        // The count comes from a fresh query through getSystemNotices after the insert has closed
        // its handle, so each insert also runs a full read of that user's rows.
        Log.i("SpaceTimedao", "----------------size = " + getSystemNotices(notice.getUserCode()).size());
    }

    /**
     * 删除该用户的全部系统通知
     */
    public void deleteSystemNoticesByUser(String userCode)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes all system notices for the user; an unknown user changes nothing.
        db.delete("systemNotice", "userCode=?", new String[]{userCode});
        db.close();
    }


    @NonNull
    private void insertSystemNoticeRow(SQLiteDatabase db, Notice notice)
    {
        ContentValues values = new ContentValues();

        values.put("userCode", notice.getUserCode());
        values.put("articleId", notice.getArticleId());
        values.put("articleTitle", notice.getArticleTitle());
        values.put("date", notice.getDate());
        values.put("imgUrl", notice.getImgUrl());
        values.put("content", notice.getContent());

        // The id is left out so SQLite assigns it. No check for an existing user and article row
        // is made here, so hasSystemNotice followed by updateSystemNotice keeps one row per pair.
        db.insert("systemNotice", null, values);
    }

    /**
     * 根据文章Id删除消息
     */
    public void deleteSystemNoticesByArticle(String articleId)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Matches on articleId alone, so the notice for that article is removed for every user,
        // not just one.
        db.delete("systemNotice", "articleId=?", new String[]{articleId});
        db.close();
    }

    public List<Notice> getSystemNotices(String userCode)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("systemNotice",
                new String[]{"userCode", "articleId", "articleTitle",
                        "date", "imgUrl", "content"}, "userCode=?", new String[]{userCode}, null, null, null);
        // Left null until the first row arrives, so a user with no notices gets null instead of an
        // empty list and callers must check for it.
        List<Notice> list = null;
        while (cursor.moveToNext())
        {
            // No order is requested, so the list follows the order in which SQLite returns rows.
            if (list == null) list = new ArrayList<>();
            Log.i("SystemNotice", "-------------date = " + cursor.getString(cursor.getColumnIndex("date")));
            Notice notice = new Notice();
            notice.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            notice.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")));
            notice.setArticleTitle(cursor.getString(cursor.getColumnIndex("articleTitle")));
            notice.setDate(cursor.getString(cursor.getColumnIndex("date")));
            notice.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
            list.add(notice);
        }
        db.close();
        cursor.close();
        return list;
    }

    /**
     * 查询该用户是否已有此文章的系统通知
     */
    public boolean hasSystemNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean isSuccess = querySystemNotice(notice, db);
        db.close();
        return isSuccess;
    }

    private boolean querySystemNotice(Notice notice, SQLiteDatabase db)
    {
        boolean isSuccess = false;
        Cursor cursor = db.query("systemNotice",
                new String[]{"userCode", "articleId", "articleTitle",
                        "date", "imgUrl", "content"}, "userCode=? and articleId=?", new String[]{notice.getUserCode(), notice.getArticleId()}, null, null, null);
        // Stops at the first match; the result only tells whether one exists.
        while (cursor.moveToNext())
        {
            isSuccess = true;
            break;
        }
        cursor.close();
        return isSuccess;
    }


    private void updateSystemNoticeRow(Notice notice, SQLiteDatabase db)
    {
        ContentValues values = new ContentValues();
        values.put("userCode", notice.getUserCode());
        values.put("articleId", notice.getArticleId());
        values.put("articleTitle", notice.getArticleTitle());
        values.put("date", notice.getDate());
        values.put("imgUrl", notice.getImgUrl());
        values.put("content", notice.getContent());
        // Rewrites the matching row or rows with the notice's current fields; if no row matches,
        // nothing is inserted.
        db.update("systemNotice", values, "userCode=? and articleId=?", new String[]{notice.getUserCode(), notice.getArticleId()});
    }

    public void updateSystemNotice(Notice notice)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        updateSystemNoticeRow(notice, db);
        db.close();
    }
}
