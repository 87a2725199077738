/*
 * Stores saved search entries for each user in a search table kept in its own search.db file. A
 * single shared instance wraps a DbUtils built from that file name and the create statement below.
 * Each public method opens the database, does one operation and closes it before returning. The
 * private NoCloseDb helpers take a handle that is already open and leave closing it to the caller.
 * insert does not look for an existing row, so isSave is what tells an insert apart from an
 * update.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Notice;
import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.utils.DbUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchDao {

    private static final String TABLE_NAME = "search";
    private static SearchDao mSearchDao;
    private final DbUtils searchDbUtils;
    /**
     * Schema passed to DbUtils. Every column except id is text, and nothing makes userCode plus
     * searchId unique, so calling insert twice with the same pair leaves two rows.
     */
    private static final String sql
            = "create table " + TABLE_NAME
            + "(id integer primary key autoincrement,"
            + "userCode varchar(50),"
            + "searchId varchar(50),"
            + "searchName varchar(50),"
            + "icon varchar(50),"
            + "type varchar(20),"
            + "imgUrl varchar(50))";

    private SearchDao(Context context){
        searchDbUtils = new DbUtils(context,"search.db",sql);
    }

    /**
     * Creates the instance lazily on the first call. The Context given then is the one kept, and
     * later calls ignore their argument.
     */
    public static SearchDao getInstance(Context context){
        if (mSearchDao == null){
            mSearchDao = new SearchDao(context);
        }
        return mSearchDao;
    }

    /**
     * Adds a new row every time, even if the user already has this searchId, and then closes the
     * handle.
     */
    public void insert(Search.SearchVoList search,String userId){
        SQLiteDatabase db = searchDbUtils.getWritableDatabase();
        insertNoCloseDb(db, search, userId);
        db.close();
    }

    /**
     * Removes every row that matches both the user and the searchId; with no match the table is
     * unchanged.
     */
    public void deleteByUserIdAndSearchId(String userId,String searchId){
        SQLiteDatabase db = searchDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME,"userCode=? and searchId=?",new String[]{userId,searchId});
        db.close();
    }

    public void deleteByUserId(String userId){
        SQLiteDatabase db = searchDbUtils.getWritableDatabase();
        db.delete(TABLE_NAME,"userCode=?",new String[]{userId});
        db.close();
    }

    @NonNull
    private void insertNoCloseDb(SQLiteDatabase db, Search.SearchVoList search, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode",userId);
        contentValues.put("searchId",search.getId());
        contentValues.put("searchName",search.getName());
        contentValues.put("type",search.getType());
        contentValues.put("imgUrl",search.getImgUrl());
        contentValues.put("icon",search.getIcon());

        db.insert(TABLE_NAME,null,contentValues);
    }

    public void update(Search.SearchVoList search,String userId){
        SQLiteDatabase db = searchDbUtils.getWritableDatabase();

        updateNoCloseDb(search, userId,db);

        db.close();
    }

    /**
     * Rewrites all columns of the rows matched by the user and the bean's id. Because the match
     * uses the same values that are written, userCode and searchId stay as they were. With no
     * matching row nothing changes and no row is added.
     */
    private void updateNoCloseDb(Search.SearchVoList search, String userId, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userCode",userId);
        contentValues.put("searchId",search.getId());
        contentValues.put("searchName",search.getName());
        contentValues.put("type",search.getType());
        contentValues.put("imgUrl",search.getImgUrl());
        contentValues.put("icon",search.getIcon());

        db.update(TABLE_NAME,contentValues,"userCode=? and searchId=?",new String[]{userId, search.getId()});
    }

    public boolean isSave(String userId, Search.SearchVoList search){
        SQLiteDatabase db = searchDbUtils.getReadableDatabase();
        boolean isSave = isSaveNoCloseDb(userId, search, db);
        db.close();
        return isSave;
    }

    /**
     * Returns true when the query yields at least one row for the user and searchId; only the
     * result of moveToNext is used, not the column values.
     */
    private boolean isSaveNoCloseDb(String userId, Search.SearchVoList search, SQLiteDatabase db) {
        boolean isSave = false;
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","searchId","searchName",
                "type","imgUrl","icon"},"userCode=? and searchId=?",new String[]{userId,
                search.getId()},null,null,null);
        if (cursor.moveToNext()){
            isSave = true;
        }

        cursor.close();
        return isSave;
    }

    /**
     * Finds the row whose userCode and searchId are the notice's user code and article id, and
     * returns its id, name, type and image in a Notice, or null when nothing matches.
     */
    public Notice queryByFriendCode(Notice notice){
        SQLiteDatabase db = searchDbUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","searchId","searchName",
                "type","imgUrl"},"userCode=? and searchId=?",new String[]{notice.getUserCode(),
                notice.getArticleId()},null,null,null);
        Notice n = null;
        // The break keeps only the first matching row, so with duplicate rows the one the cursor
        // yields first wins; icon is not read here.
        while (cursor.moveToNext()){
            n = new Notice();
            n.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            n.setArticleId(cursor.getString(cursor.getColumnIndex("searchId")));
            n.setArticleTitle(cursor.getString(cursor.getColumnIndex("searchName")));
            n.setType(cursor.getString(cursor.getColumnIndex("type")));
            n.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            break;
        }
        db.close();
        cursor.close();

        return n;

    }

    /**
     * Builds one bean per row for the user, setting id, image, name, type and icon but not the
     * user code. The list is created on the first row, so a user with no rows gets null rather
     * than an empty list.
     */
    public List<Search.SearchVoList> queryAll(String userCode){
        // A code that Utils.isEmpty flags returns null before the database is opened.
        if (Utils.isEmpty(userCode) || userCode == null){
            return null;
        }
        SQLiteDatabase db = searchDbUtils.getReadableDatabase();
        List<Search.SearchVoList> searchList = null;
        Cursor cursor = db.query(TABLE_NAME,new String[]{"userCode","searchId","searchName",
                "type","imgUrl","icon"},"userCode=?",new String[]{userCode},null,null,null);
        while (cursor.moveToNext()){
            if (searchList == null){
                searchList = new ArrayList<>();
            }
            Search.SearchVoList search = new Search.SearchVoList();
            search.setId(cursor.getString(cursor.getColumnIndex("searchId")));
            search.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            search.setName(cursor.getString(cursor.getColumnIndex("searchName")));
            search.setType(cursor.getString(cursor.getColumnIndex("type")));
            search.setIcon(cursor.getString(cursor.getColumnIndex("icon")));

            searchList.add(search);
        }

        db.close();
        cursor.close();

        return searchList;

    }

}
