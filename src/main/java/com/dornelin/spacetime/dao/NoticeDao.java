/*
 * Stores article notices per user in a notice table in notice.db and maps its rows to Notice
 * beans. A lazily created single instance owns the DbUtils helper. A notice is identified by its
 * userCode plus articleId pair, and update, isSave, queryByFriendCode and updateAll all match on
 * that pair. Public methods open a database handle and close it before returning. The private
 * NoCloseDb helpers work on a handle the caller supplies, so updateAll can do many reads and
 * writes over one open handle.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.utils.DbUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:通知,支持增删改查操作
 */
public class NoticeDao {

    /**
     * All six data columns are text, and date is stored exactly as the Notice provides it.
     */
    private static final String sql="create table notice(id integer primary key autoincrement," +
            "userCode varchar(50)," + "articleId varchar(50)," + "articleTitle varchar(50)," +
            "content varchar(50)," + "date varchar(50)," + "imgUrl varchar(50))";
    private static final String TABLE_NAME="notice";
    private static NoticeDao mNoticeDao;
    private final DbUtils noticeDbUtils;
    private NoticeDao(Context context) {
        noticeDbUtils = new DbUtils(context, "notice.db", sql);
    }

    /**
     * The first call fixes the Context given to DbUtils; later calls return the same instance.
     */
    public static NoticeDao getInstance(Context context){
        if (mNoticeDao==null){
            mNoticeDao=new NoticeDao(context);
        }
        return mNoticeDao;
    }
    /**
     * Always adds a row, even when the same userCode and articleId already exist; updateAll is the
     * path that avoids duplicates.
     */
    public void insert(Notice notice){
        SQLiteDatabase writableDatabase = noticeDbUtils.getWritableDatabase();
        insertNoCloseDb(writableDatabase, notice);
        writableDatabase.close();
    }
    /**
     * Writes one row through the caller's handle and leaves that handle open for the caller to
     * close.
     */
    @NonNull
    private void insertNoCloseDb(SQLiteDatabase writableDatabase, Notice notice) {
        ContentValues contentValues=new ContentValues();
        contentValues.put("userCode",notice.getUserCode());
        contentValues.put("articleId",notice.getArticleId());
        contentValues.put("articleTitle",notice.getArticleTitle());
        contentValues.put("date",notice.getDate());
        contentValues.put("imgUrl",notice.getImgUrl());
        contentValues.put("content",notice.getContent());
        writableDatabase.insert(TABLE_NAME, null, contentValues);
    }
    /**
     * Rewrites all columns of the rows whose userCode and articleId equal those of the notice.
     * Nothing happens when no row matches, because no insert follows.
     */
    public void update(Notice notice){
        SQLiteDatabase writableDatabase = noticeDbUtils.getWritableDatabase();
        updateNoCloseDb(notice, writableDatabase);
        writableDatabase.close();
    }

    private void updateNoCloseDb(Notice notice, SQLiteDatabase writableDatabase) {
        ContentValues contentValues=new ContentValues();
        contentValues.put("userCode",notice.getUserCode());
        contentValues.put("articleId",notice.getArticleId());
        contentValues.put("articleTitle",notice.getArticleTitle());
        contentValues.put("date",notice.getDate());
        contentValues.put("imgUrl",notice.getImgUrl());
        contentValues.put("content",notice.getContent());
        writableDatabase.update(TABLE_NAME, contentValues, "userCode=? and articleId=?", new String[]{notice.getUserCode(),notice.getArticleId()});
    }

    /**
     * Upserts each notice: a row with the same userCode and articleId is updated, otherwise a new
     * row is inserted. For example, with two notices where only the first is stored, the loop runs
     * one update and one insert and then closes the shared handle once. An empty list opens and
     * closes the database without writing.
     */
    public void updateAll(List<Notice> list){
        SQLiteDatabase writableDatabase = noticeDbUtils.getWritableDatabase();
        Notice notice;
        for (int i = 0; i < list.size(); i++) {
            notice = list.get(i);
            if(isSaveNoCloseDb(notice,writableDatabase)){
                updateNoCloseDb(notice,writableDatabase);
            }else{
                insertNoCloseDb(writableDatabase,notice);
            }
        }
        writableDatabase.close();
    }
    public boolean isSave(Notice notice){
        SQLiteDatabase readableDatabase = noticeDbUtils.getReadableDatabase();
        boolean isSave=isSaveNoCloseDb(notice,readableDatabase);
        readableDatabase.close();
        return isSave;
    }

    /**
     * Checks only whether a first match exists. isSave calls it with a readable handle and
     * updateAll with a writable one.
     */
    private boolean isSaveNoCloseDb(Notice notice, SQLiteDatabase readableDatabase) {
        Cursor cursor=readableDatabase.query(TABLE_NAME, new String[]{"userCode","articleId","articleTitle","date","imgUrl","content"},
                "userCode=? and articleId=?", new String[]{notice.getUserCode(),notice.getArticleId()}, null, null, null);
        boolean hasNext=cursor.moveToNext();
        cursor.close();
        return hasNext;
    }

    /**
     * Looks up by the userCode and articleId of the passed notice. It returns a new Notice filled
     * from the first match, or null when none exists.
     */
    public Notice queryByFriendCode(Notice notice){
        SQLiteDatabase readableDatabase = noticeDbUtils.getReadableDatabase();
        Cursor cursor=readableDatabase.query(TABLE_NAME, new String[]{"userCode","articleId","articleTitle","date","imgUrl","content"},
                "userCode=? and articleId=?", new String[]{notice.getUserCode(),notice.getArticleId()}, null, null, null);
        Notice findNotice=null;
        if (cursor.moveToNext()){
            findNotice=new Notice();
            findNotice.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            findNotice.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")));
            findNotice.setArticleTitle(cursor.getString(cursor.getColumnIndex("articleTitle")));
            findNotice.setDate(cursor.getString(cursor.getColumnIndex("date")));
            findNotice.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            findNotice.setContent(cursor.getString(cursor.getColumnIndex("content")));
        }
        readableDatabase.close();
        cursor.close();
        return findNotice;
    }
    public List<Notice> queryAll(String userCode){
        // This check runs before any database is opened, so the early return has nothing to close.
        if (Utils.isEmpty(userCode)||userCode==null){
            return null;
        }
        SQLiteDatabase readableDatabase = noticeDbUtils.getReadableDatabase();
        Cursor cursor=readableDatabase.query(TABLE_NAME,new String[]{"userCode","articleId","articleTitle","date","imgUrl","content"},"userCode=?",
                new String[]{userCode},null,null,null);
        List<Notice> noticeList=null;
        Notice notice;
        while (cursor.moveToNext()){
            // The list is created only on the first row, so a user with no notices gets null
            // rather than an empty list; callers must check for null.
            if (noticeList==null){
                noticeList=new ArrayList<>();
            }
            notice=new Notice();
            notice.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            notice.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")));
            notice.setArticleTitle(cursor.getString(cursor.getColumnIndex("articleTitle")));
            notice.setDate(cursor.getString(cursor.getColumnIndex("date")));
            notice.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            notice.setContent(cursor.getString(cursor.getColumnIndex("content")));
            noticeList.add(notice);
        }
        readableDatabase.close();
        cursor.close();
        return noticeList;
    }
    /**
     * Removes every notice stored for this userCode.
     */
    public void deleteByUserId(String userCode){
        SQLiteDatabase writableDatabase = noticeDbUtils.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME, "userCode=?", new String[]{userCode});
        writableDatabase.close();
    }
}
