/*
 * Persists invite messages in a local SQLite table inside inviteMessge.db and maps its rows to and
 * from Invite beans. A single lazily created instance owns one DbUtils helper, which is built from
 * the create statement below. Every method borrows a database from that helper. Writers open a
 * writable handle and close it when they finish. Readers go through getCursor, which selects the
 * twelve data columns, and they close only the cursor. Row filters are passed as a where string
 * with ? placeholders plus matching argument values, and no method reads or returns the id column.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: InviteMsg dao层
 */
public class InviteMsgDao {
    /**
     * Schema for the single table. Every column except the autoincrement id is text, and time
     * holds epoch milliseconds written as a decimal string by insert and update.
     */
    private final static String sql = "create table inviteMessge(id integer primary key autoincrement," +
            "userName varchar(50)," + "friendName varchar(50)," + "friendUserCode varchar(50)," +
            "friendGroupId varchar(50)," + "name varchar(50)," + "friendUserName varchar(50)," +
            "time varchar(50)," + "userImage varchar(50)," + "reason varchar(50),"+
            "inviteState varchar(50),"+"chatType varchar(10),"+"userCode varchar(50))";
    private final static String TABLE_NAME="inviteMessge";
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static InviteMsgDao mInviteMsgDao;
    private final DbUtils inviteMsgDbUtils;

    private InviteMsgDao(Context context) {
        inviteMsgDbUtils=new DbUtils(context,"inviteMessge.db",sql);
    }

    /**
     * The Context passed on the first call is the one handed to DbUtils; later calls ignore their
     * argument and return the same object.
     */
    public static InviteMsgDao getInstance(Context context){
        if (mInviteMsgDao==null){
            mInviteMsgDao=new InviteMsgDao(context);
        }
        return mInviteMsgDao;
    }
    /**
     * Adds a new row on every call, with no check for an existing invite between the same users,
     * so calling it twice stores two rows. The stored time comes from the clock at insert, not
     * from the Invite.
     */
    public void insert(Invite invite){
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userCode",invite.getUserCode());
        contentValues.put("userName",invite.getUserName());
        contentValues.put("userImage",invite.getUserImage());
        contentValues.put("reason",invite.getReason());
        contentValues.put("inviteState",invite.getInviteState());
        contentValues.put("friendName",invite.getFriendName());
        contentValues.put("time",System.currentTimeMillis()+"");
        contentValues.put("chatType",invite.getChatType());
        contentValues.put("friendUserCode",invite.getFriendUserCode());
        contentValues.put("friendGroupId",invite.getFriendGroupId());
        contentValues.put("name",invite.getName());
        contentValues.put("friendUserName",invite.getFriendUserName());
        writableDatabase.insert(TABLE_NAME,null,contentValues);
        writableDatabase.close();
    }

    /**
     * Overwrites every data column of the rows that match tag, a where clause such as "userCode=?
     * and friendUserCode=?", with values bound to its ? marks in order. The time column is reset
     * to now. A null tag updates every row in the table.
     */
    public void update(Invite invite, String tag, String[] values) {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("userCode",invite.getUserCode());
        contentValues.put("userName",invite.getUserName());
        contentValues.put("userImage",invite.getUserImage());
        contentValues.put("reason",invite.getReason());
        contentValues.put("inviteState",invite.getInviteState());
        contentValues.put("friendName",invite.getFriendName());
        contentValues.put("time",System.currentTimeMillis()+"");
        contentValues.put("chatType",invite.getChatType());
        contentValues.put("friendUserCode",invite.getFriendUserCode());
        contentValues.put("friendGroupId",invite.getFriendGroupId());
        contentValues.put("name",invite.getName());
        contentValues.put("friendUserName",invite.getFriendUserName());
        writableDatabase.update(TABLE_NAME,contentValues,tag,values);
        writableDatabase.close();
    }
    /**
     * Returns the matching invites as new Invite objects in the order SQLite yields them, or an
     * empty list when nothing matches. The time column is selected but not copied into the bean.
     */
    public List<Invite> queryByValues(String tag, String[] values){
        Cursor cursor = getCursor(tag, values);
        List<Invite> list=new ArrayList<>();
        // The isClosed check ends the loop if the cursor is already closed; otherwise the loop
        // visits each row once.
        while (!cursor.isClosed()&&cursor.moveToNext()){
            Invite invite=new Invite();
            invite.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            invite.setInviteState(cursor.getString(cursor.getColumnIndex("inviteState")));
            invite.setReason(cursor.getString(cursor.getColumnIndex("reason")));
            invite.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            invite.setUserImage(cursor.getString(cursor.getColumnIndex("userImage")));
            invite.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
            invite.setChatType(cursor.getString(cursor.getColumnIndex("chatType")));
            invite.setFriendUserCode(cursor.getString(cursor.getColumnIndex("friendUserCode")));
            invite.setFriendGroupId(cursor.getString(cursor.getColumnIndex("friendGroupId")));
            invite.setName(cursor.getString(cursor.getColumnIndex("name")));
            invite.setFriendUserName(cursor.getString(cursor.getColumnIndex("friendUserName")));
            list.add(invite);
        }
        cursor.close();
        return list;
    }
    /**
     * Same row-to-bean mapping as queryByValues, but over all rows, because getCursor is given a
     * null selection and null arguments.
     */
    public List<Invite> query() {
        Cursor cursor = getCursor(null,null);
        List<Invite> list=new ArrayList<>();
        while (cursor.moveToNext()){
            Invite invite=new Invite();
            invite.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
            invite.setInviteState(cursor.getString(cursor.getColumnIndex("inviteState")));
            invite.setReason(cursor.getString(cursor.getColumnIndex("reason")));
            invite.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));
            invite.setUserImage(cursor.getString(cursor.getColumnIndex("userImage")));
            invite.setFriendName(cursor.getString(cursor.getColumnIndex("friendName")));
            invite.setChatType(cursor.getString(cursor.getColumnIndex("chatType")));
            invite.setFriendUserCode(cursor.getString(cursor.getColumnIndex("friendUserCode")));
            invite.setFriendGroupId(cursor.getString(cursor.getColumnIndex("friendGroupId")));
            invite.setName(cursor.getString(cursor.getColumnIndex("name")));
            invite.setFriendUserName(cursor.getString(cursor.getColumnIndex("friendUserName")));
            list.add(invite);
        }
        cursor.close();
        return list;
    }

    /**
     * 删除表中全部数据
     */
    public void deleteAll() {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME,null,null);
        writableDatabase.close();
    }

    /**
     * 删除表中用户ID下的数据
     *
     * @param userId 用户ID
     */
    public void deleteByUserId(String userId) {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        // Removes every invite stored under this userCode, whatever the friend.
        writableDatabase.delete(TABLE_NAME,"userCode=?",new String[]{userId});
        writableDatabase.close();
    }

    /**
     * 删除表中用户id下指定朋友Id的数据项
     *
     * @param userId
     * @param friendCode
     */
    public void deleteByFriendCode(String userId, String friendCode) {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        writableDatabase.delete(TABLE_NAME,"userCode=? and friendUserCode=?",new String[]{userId,friendCode});
        writableDatabase.close();
    }

    /**
     * 删除表中用户id下指定朋友Id、服务器组号的数据项
     *
     * @param userId
     * @param friendCode
     * @param groupId
     */
    public void deleteByFriendCodeAndGroupId(String userId, String friendCode, String groupId) {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        // All three values must match, so rows for the same friend under another friendGroupId are
        // kept.
        writableDatabase.delete(TABLE_NAME,"userCode=? and friendUserCode=? and friendGroupId=?",
                new String[]{userId, friendCode, groupId});
        writableDatabase.close();
    }

    /**
     * 删除表中用户id下指定朋友备注名的数据项
     *
     * @param userId
     * @param friendName
     */
    public void deleteByFriendName(String userId, String friendName) {
        SQLiteDatabase writableDatabase = inviteMsgDbUtils.getWritableDatabase();
        // Matches on the friendName column, not on friendUserName or friendUserCode.
        writableDatabase.delete(TABLE_NAME,"userCode=? and friendName=?",new String[]{userId,friendName});
        writableDatabase.close();
    }

    /**
     * Counts rows by running the full unfiltered getCursor query and reading the cursor's row
     * count.
     */
    public int getSize(){
        Cursor cursor = getCursor(null, null);
        int count =cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Shared read path: tag is the where clause and values are its bound arguments, and both are
     * null to select all rows. The cursor is returned open and the caller must close it; the
     * readable database is not closed here or by the callers.
     */
    private Cursor getCursor(String tag, String[] values) {
        SQLiteDatabase readableDatabase = inviteMsgDbUtils.getReadableDatabase();
        return readableDatabase.query(TABLE_NAME,new String[]{"friendName","userCode","time","userImage","reason",
                "friendUserName","inviteState","userName","chatType","friendUserCode","friendGroupId","name"},tag,
                        values,null,null,null);
    }

    /**
     * Reports whether the table holds at least one row by trying to move to the first row of an
     * unfiltered query.
     */
    public boolean havaData() {
        Cursor cursor = getCursor(null, null);
        if (cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}
