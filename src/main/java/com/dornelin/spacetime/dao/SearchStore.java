/*
 * Saves each user's search results in search.db and reads them back as Search.SearchVoList items.
 * A row holds the owning userCode plus the result's id, name, type, image URL and icon.
 * getSearchResults maps those columns back into new items, with searchId going into the id field
 * and searchName into the name field. Rows are removed singly by user and searchId, or all at once
 * for a user. Inserts do not check for duplicates, so saving the same result twice yields two rows
 * and two list items.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.dornelin.spacetime.bean.Search;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索数据存储
 */
public class SearchStore
{
    private static SearchStore instance;

    private final DatabaseHelper helper;

    private SearchStore(Context context)
    {
        helper = new DatabaseHelper(context, "search.db",
                "create table search(id integer primary key autoincrement," +
                        "userCode varchar(50),searchId varchar(50)," +
                        "searchName varchar(50),icon varchar(50)," +
                        "type varchar(20),imgUrl varchar(50))");
    }


    public static SearchStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SearchStore(context);
        }
        return instance;
    }


    /**
     * 查询当前用户对应的搜索信息
     */
    public List<Search.SearchVoList> getSearchResults(String userCode)
    {
        // Stays null unless a row is found, so callers get null rather than an empty list both for
        // a rejected user code and for a user with no saved searches.
        List<Search.SearchVoList> results=null;
        // The query runs only for a user code that passes both checks; otherwise the method
        // returns null without opening the database.
        if (!CommonUtils.isEmpty(userCode)&&userCode!=null)
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("search",
                    new String[]{"userCode", "searchId",
                            "searchName", "type", "imgUrl","icon"}, "userCode=?", new String[]{userCode}, null, null, null);
            while (cursor.moveToNext())
            {
                if(results==null)results=new ArrayList<>();
                Search.SearchVoList vo=new Search.SearchVoList();
                // Column positions are looked up by name for each row, so the order of the
                // projection array does not matter.
                vo.setId(cursor.getString(cursor.getColumnIndex("searchId")));
                vo.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                vo.setName(cursor.getString(cursor.getColumnIndex("searchName")));
                vo.setType(cursor.getString(cursor.getColumnIndex("type")));
                vo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                results.add(vo);
            }
            db.close();
            cursor.close();
        }
        return results;
    }


    public void insertSearch(Search.SearchVoList result, String userCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        insertSearchRow(db,result,userCode);
        db.close();
    }


    public void deleteSearch(String userCode, String searchCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        // Deletes only the row matching both the user and the result id, so other users' copies of
        // the same result stay.
        db.delete("search","userCode=? and searchId=?",new String[]{userCode,searchCode});
        db.close();

    }
    public void deleteSearchesByUser(String userCode)
    {
        SQLiteDatabase db=helper.getWritableDatabase();
        db.delete("search","userCode=?",new String[]{userCode});
        db.close();

    }
    @NonNull
    private void insertSearchRow(SQLiteDatabase db, Search.SearchVoList result, String userCode)
    {
        ContentValues values = new ContentValues();

        // The owner comes from the userCode argument, not from the result object; id is left out
        // so SQLite numbers the row.
        values.put("userCode", userCode);
        values.put("searchId", result.getId());
        values.put("searchName", result.getName());
        values.put("type", result.getType());
        values.put("imgUrl", result.getImgUrl());
        values.put("icon",result.getIcon());

        db.insert("search", null, values);

    }
}
