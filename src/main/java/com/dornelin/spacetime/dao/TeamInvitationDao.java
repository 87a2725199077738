/*
 * Keeps one text value per code in a teamInvitation table held in teamInvitation.db, through one
 * shared instance backed by DbUtils. insert writes or overwrites the value for a code after
 * checking with the private isSave on the same open handle. queryByValue and queryAll read values
 * back, and deleteByTeamId removes a code's rows. Each public data method closes the database
 * before returning.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.DbUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeamInvitationDao {

    private static final String TABLE_NAME = "teamInvitation";
    private static TeamInvitationDao mTeamInvitationDao;
    private DbUtils teamInvitationUtils;
    /**
     * SQLite does not enforce varchar lengths, so the 500 does not limit the stored data.
     */
    private static final String sql
            = "create table " + TABLE_NAME
            + "(id integer primary key autoincrement,"
            + "code varchar(50),"
            + "data varchar(500))";


    private TeamInvitationDao(Context context){

        teamInvitationUtils = new DbUtils(context,"teamInvitation.db",sql);

    }

    /**
     * Creates the instance lazily; later calls return it and ignore their Context.
     */
    public static TeamInvitationDao getInstance(Context context){

        if (mTeamInvitationDao == null){

            mTeamInvitationDao = new TeamInvitationDao(context);

        }

        return mTeamInvitationDao;
    }

    /**
     * The second argument is stored in the data column. The method logs the code, then updates the
     * existing row for code or inserts a new one, so through this method each code keeps at most
     * one row.
     */
    public void insert(String code,String type){
        Utils.logI("Team","----------hghfg-----teamId = " + code);

        SQLiteDatabase db = teamInvitationUtils.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("code",code);
        contentValues.put("data",type);
        if (isSave(db,code)){
            db.update(TABLE_NAME,contentValues,"code=?",new String[]{code});
        }else {
            db.insert(TABLE_NAME,null,contentValues);
        }
        db.close();
        teamInvitationUtils.close();
    }

    /**
     * Returns true when any row has this code; the caller's handle stays open.
     */
    private boolean isSave(SQLiteDatabase db, String code){
        Cursor cursor = db.query(TABLE_NAME,new String[]{"code","data"},"code=?",
                new String[]{code},null,null,null);
        if (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Returns the data of the first row for code, or an empty string when none exists, then closes
     * the cursor, the database and the helper in that order.
     */
    public String queryByValue(String code){
        SQLiteDatabase db = teamInvitationUtils.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,new String[]{"code","data"},"code=?",new String[]{code},
                null,null,null);
        String data = "";
        if (cursor.moveToNext()){
            data = cursor.getString(cursor.getColumnIndex("data"));
        }
        cursor.close();
        db.close();
        teamInvitationUtils.close();
        return data;
    }


    /**
     * Removes all rows whose code equals teamId.
     */
    public void deleteByTeamId(String teamId){

        SQLiteDatabase db = teamInvitationUtils.getWritableDatabase();
        db.delete(TABLE_NAME,"code=?",new String[]{teamId});
        db.close();

    }

    /**
     * Collects the data column of every row, whatever its code, in the cursor's order. The list is
     * created on the first row, so an empty table gives null.
     */
    public List<String> queryAll(){
        SQLiteDatabase db = teamInvitationUtils.getReadableDatabase();
        List<String> stringList = null;
        Cursor cursor = db.query(TABLE_NAME,new String[]{"code","data"},null,null,null,
                null,null);
        while (cursor.moveToNext()){
            if (stringList == null){
                stringList = new ArrayList<>();
            }
            stringList.add(cursor.getString(cursor.getColumnIndex("data")));
        }
        db.close();
        cursor.close();
        return stringList;
    }

    /**
     * Opens a readable and then a writable database and closes each one.
     */
    public void close(){
        teamInvitationUtils.getReadableDatabase().close();
        teamInvitationUtils.getWritableDatabase().close();
    }

}
