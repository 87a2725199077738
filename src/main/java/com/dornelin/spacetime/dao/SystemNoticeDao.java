/*
 * Keeps system notices for each user in a systemNotice table in its own systemNotice.db file,
 * matched by user code and article id. One shared instance wraps a DbUtils made from that file
 * name and the create statement. Public methods open the database, act and close it. The NoCloseDb
 * helpers share a handle the caller opened, which lets updateAll test and write many notices
 * through one connection. Notices go in and come out as Notice beans whose six fields map one to
 * one to the columns.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;
import android.util.Log;

import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeDao {

    private static final String TABLE_NAME = "systemNotice";
    private static SystemNoticeDao mSystemNoticeDao;
    private final DbUtils systemNoticeDbUtils;
    /**
     * There is no uniqueness on userCode and articleId; updateAll and isSave are what choose
     * between an update and an insert.
     */
    private static final String sql
            = "create table " + TABLE_NAME
            + "(id integer primary key autoincrement,"
            + "userCode varchar(50),"
            + "articleId varchar(50),"
            + "articleTitle varchar(50),"
            + "content varchar(50),"
            + "date varchar(50),"
            + "imgUrl varchar(50))";

    private SystemNoticeDao(Context context){
        systemNoticeDbUtils = new DbUtils(context,"systemNotice.db",sql);
    }

    /**
     * Creates the instance lazily; only the Context from the first call is kept.
     */
    public static SystemNoticeDao getInstance(Context context){
        if (mSystemNoticeDao == null){
            mSystemNoticeDao = new SystemNoticeDao(context);
        }
        return mSystemNoticeDao;
    }

    /**
     * Adds a row without checking for an existing one. It then reads back all of this user's
     * notices through queryAll, which opens the database again, only to log how many there are.
     */
    public void insert(Notice notice){
        SQLiteDatabase db = systemNoticeDbUtils.getWritableDatabase();
        insertNoCloseDb(db, notice);
        db.close();

        Log.i("SpaceTimedao", "----------------size = " +
                queryAll(notice.getUserCode()).size());
    }

    public void deleteByUserId(String userId){
        SQLiteDatabase db = systemNoticeDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME,"userCode=?",new String[]{userId});
        db.close();
    }

    /**
     * Matches on articleId alone, so the notice is removed for every user that has it.
     */
    public void deleteByArticleId(String articleId){
        SQLiteDatabase db = systemNoticeDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME,"articleId=?",new String[]{articleId});
        db.close();
    }

    @NonNull
    private void insertNoCloseDb(SQLiteDatabase db, Notice notice) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode",notice.getUserCode());
        contentValues.put("articleId",notice.getArticleId());
        contentValues.put("articleTitle",notice.getArticleTitle());
        contentValues.put("date",notice.getDate());
        contentValues.put("imgUrl",notice.getImgUrl());
        contentValues.put("content",notice.getContent());

        db.insert(TABLE_NAME,null,contentValues);
    }

    public void update(Notice notice){
        SQLiteDatabase db = systemNoticeDbUtils.getWritableDatabase();

        updateNoCloseDb(notice, db);

        db.close();
    }

    /**
     * Matches rows on the notice's own user code and article id and overwrites all six columns;
     * with no match nothing is written.
     */
    private void updateNoCloseDb(Notice notice, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode",notice.getUserCode());
        contentValues.put("articleId",notice.getArticleId());
        contentValues.put("articleTitle",notice.getArticleTitle());
        contentValues.put("date",notice.getDate());
        contentValues.put("imgUrl",notice.getImgUrl());
        contentValues.put("content",notice.getContent());

        db.update(TABLE_NAME,contentValues,"userCode=? and articleId=?",new String[]{notice.getUserCode()
                , notice.getArticleId()});
    }

    /**
     * Upserts each notice in order through one writable handle: if a row for its user and article
     * exists it is rewritten, otherwise a row is added. Two notices with the same pair in one list
     * end as one row holding the later values, since the first inserts and the second then finds
     * it. An empty list only opens and closes the database.
     */
    public void updateAll(List<Notice> noticeList){
        SQLiteDatabase db = systemNoticeDbUtils.getWritableDatabase();
        for (Notice notice:noticeList){
            if (isSaveNoCloseDb(notice,db)){
                updateNoCloseDb(notice,db);
            }else {
                insertNoCloseDb(db, notice);
            }
        }

        db.close();
    }

    public boolean isSave(Notice notice){
        SQLiteDatabase db = systemNoticeDbUtils.getReadableDatabase();
        boolean isSave = isSaveNoCloseDb(notice, db);
        db.close();
        return isSave;
    }

    /**
     * Tests whether a row exists for the user code and article id, leaving the handle open for the
     * caller.
     */
    private boolean isSaveNoCloseDb(Notice notice, SQLiteDatabase db) {
        boolean isSave = false;
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","articleId","articleTitle",
                "date","imgUrl","content"},"userCode=? and articleId=?",new String[]{notice.getUserCode(),
                notice.getArticleId()},null,null,null);
        if (cursor.moveToNext()){
            isSave = true;
        }

        cursor.close();
        return isSave;
    }

    /**
     * Returns the first row that matches the notice's user code and article id as a new Notice
     * with all six fields, or null when none matches; the notice passed in is only read.
     */
    public Notice queryByFriendCode(Notice notice){
        SQLiteDatabase db = systemNoticeDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","articleId","articleTitle",
                "date","imgUrl","content"},"userCode=? and articleId=?",new String[]{notice.getUserCode(),
                notice.getArticleId()},null,null,null);
        Notice n = null;
        while (cursor.moveToNext()){
            n = new Notice();
            n.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            n.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")));
            n.setArticleTitle(cursor.getString(cursor.getColumnIndex("articleTitle")));
            n.setDate(cursor.getString(cursor.getColumnIndex("date")));
            n.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            n.setContent(cursor.getString(cursor.getColumnIndex("content")));
            break;
        }
        db.close();
        cursor.close();

        return n;

    }

    /**
     * The user code goes straight into the selection arguments, and each row's date is logged
     * before its bean is filled. The list is created on the first row, so a user with no rows
     * yields null.
     */
    public List<Notice> queryAll(String userCode){
        SQLiteDatabase db = systemNoticeDbUtils.getReadableDatabase();
        List<Notice> noticeList = null;
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","articleId","articleTitle",
                "date","imgUrl","content"},"userCode=?",new String[]{userCode},null,null,null);
        while (cursor.moveToNext()){
            if (noticeList == null){
                noticeList = new ArrayList<>();
            }
            Log.i("SystemNotice", "-------------date = " + cursor.getString(cursor.getColumnIndex("date")));
            Notice n = new Notice();
            n.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            n.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")));
            n.setArticleTitle(cursor.getString(cursor.getColumnIndex("articleTitle")));
            n.setDate(cursor.getString(cursor.getColumnIndex("date")));
            n.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            n.setContent(cursor.getString(cursor.getColumnIndex("content")));
            noticeList.add(n);
        }

        db.close();
        cursor.close();

        return noticeList;

    }

}
