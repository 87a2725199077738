/*
 * Persists Invite records in a SQLite table, one row per notice, and deletes them by user code
 * together with a friend name, friend code or group id. Writes copy each Invite field into
 * ContentValues. saveInvite and updateInviteTime set the time column to the current clock, while
 * updateInvite keeps the Invite's own time. Reads go through queryCursor, which selects a fixed
 * column list, and the two query methods build a new Invite from each row. Short methods further
 * down forward to these under other names, and one lazily created instance holds the helper.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知管理
 */
public class InviteMessageDao {

    private static InviteMessageDao instance;

    private final DatabaseHelper dbHelper;

    private InviteMessageDao(Context context){
        dbHelper = new DatabaseHelper(context,"inviteMessge.db",
            "create table inviteMessge(id integer primary key autoincrement," +
            "userName varchar(50)," +
            "friendName varchar(50)," +
            "friendUserCode varchar(50)," +
            "friendGroupId varchar(50)," +
            "name varchar(50)," +
            "friendUserName varchar(50)," +
            "time varchar(50)," +
            "userImage varchar(50)," +
            "reason varchar(50)," +
            "inviteState varchar(50)," +
            "chatType varchar(10)," +
            "userCode varchar(50))");
    }

    /**
     * The first Context passed builds the helper; Context arguments on later calls are ignored.
     */
    public static InviteMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new InviteMessageDao(context);
        }
        return instance;
    }

    /**
     * 更新
     */
    public void updateInvite(Invite invite,String where,String[] args){
        // Writes all twelve columns, time included, from the Invite. A getter that returns null
        // stores null in that column for every row the where clause matches.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode", invite.getUserCode());
        values.put("userName", invite.getUserName());
        values.put("userImage", invite.getUserImage());
        values.put("reason", invite.getReason());
        values.put("inviteState", invite.getInviteState());
        values.put("friendName", invite.getFriendName());
        values.put("time",invite.getTime());
        values.put("chatType",invite.getChatType());
        values.put("friendUserCode",invite.getFriendUserCode());
        values.put("friendGroupId",invite.getFriendGroupId());
        values.put("name",invite.getName());
        values.put("friendUserName",invite.getFriendUserName());
        // A null where updates every row in the table.
        database.update("inviteMessge",values,where,args);
        database.close();
    }

    //保存
    public void saveInvite(Invite invite) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode", invite.getUserCode());
        values.put("userName", invite.getUserName());
        values.put("userImage", invite.getUserImage());
        values.put("reason", invite.getReason());
        values.put("inviteState", invite.getInviteState());
        values.put("friendName", invite.getFriendName());
        // The time is the current millisecond count as decimal text, e.g. 1234 ms becomes "1234";
        // whatever invite.getTime() holds is ignored.
        values.put("time",System.currentTimeMillis()+"");
        values.put("chatType",invite.getChatType());
        values.put("friendUserCode",invite.getFriendUserCode());
        values.put("friendGroupId",invite.getFriendGroupId());
        values.put("name",invite.getName());
        values.put("friendUserName",invite.getFriendUserName());
        // Nothing checks for an existing row first, so the same invite saved twice gives two rows.
        database.insert("inviteMessge", null, values);
        database.close();
    }

    //删除
    public void deleteByUserAndFriendName(String user,String friend){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Matches on the friendName column rather than on friendUserCode.
        database.delete("inviteMessge",
                "userCode=? and friendName=?",
                new String[]{user,friend});
        database.close();
    }

    //更新时间
    public void updateInviteTime(Invite invite,String where,String[] args){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCode", invite.getUserCode());
        values.put("userName", invite.getUserName());
        values.put("userImage", invite.getUserImage());
        values.put("reason", invite.getReason());
        values.put("inviteState", invite.getInviteState());
        values.put("friendName", invite.getFriendName());
        // The only difference from updateInvite is that time is set to now, so every matched row
        // gets the same fresh timestamp.
        values.put("time",System.currentTimeMillis()+"");
        values.put("chatType",invite.getChatType());
        values.put("friendUserCode",invite.getFriendUserCode());
        values.put("friendGroupId",invite.getFriendGroupId());
        values.put("name",invite.getName());
        values.put("friendUserName",invite.getFriendUserName());
        database.update("inviteMessge",values,where,args);
        database.close();
    }

    //根据条件查询
    public List<Invite> queryInvites(String where,String[] args){
        // Fills every Invite field except time, which is left as the new Invite's default.
        Cursor cursor = queryCursor(where, args);
        List<Invite> invites = new ArrayList<>();
        // The isClosed check ends the loop early if the cursor has been closed.
        while (!cursor.isClosed() && cursor.moveToNext()) {
            Invite invite = new Invite();
            invite.setUserName(cursor.getString(cursor
                    .getColumnIndex("userName")));
            invite.setInviteState(cursor.getString(cursor
                    .getColumnIndex("inviteState")));
            invite.setReason(cursor.getString(cursor
                    .getColumnIndex("reason")));
            invite.setUserCode(cursor.getString(cursor
                    .getColumnIndex("userCode")));
            invite.setUserImage(cursor.getString(cursor
                    .getColumnIndex("userImage")));
            invite.setFriendName(cursor.getString(cursor
                    .getColumnIndex("friendName")));
            invite.setChatType(cursor.getString(cursor
                    .getColumnIndex("chatType")));
            invite.setFriendUserCode(cursor.getString(cursor
                    .getColumnIndex("friendUserCode")));
            invite.setFriendGroupId(cursor.getString(cursor
                    .getColumnIndex("friendGroupId")));
            invite.setName(cursor.getString(cursor
                    .getColumnIndex("name")));
            invite.setFriendUserName(cursor.getString(cursor
                    .getColumnIndex("friendUserName")));
            invites.add(invite);
        }
        cursor.close();
        return invites;
    }

    //查询所有
    public List<Invite> queryAllInvites(){
        // Null where and args select every row. There is no orderBy, so rows come back in whatever
        // order SQLite gives.
        Cursor cursor = queryCursor(null, null);
        List<Invite> invites = new ArrayList<>();
        while (cursor.moveToNext()){
            Invite invite = new Invite();
            invite.setUserName(cursor.getString(cursor
                    .getColumnIndex("userName")));
            invite.setInviteState(cursor.getString(cursor
                    .getColumnIndex("inviteState")));
            invite.setReason(cursor.getString(cursor
                    .getColumnIndex("reason")));
            invite.setUserCode(cursor.getString(cursor
                    .getColumnIndex("userCode")));
            invite.setUserImage(cursor.getString(cursor
                    .getColumnIndex("userImage")));
            invite.setFriendName(cursor.getString(cursor
                    .getColumnIndex("friendName")));
            invite.setChatType(cursor.getString(cursor
                    .getColumnIndex("chatType")));
            invite.setFriendUserCode(cursor.getString(cursor
                    .getColumnIndex("friendUserCode")));
            invite.setFriendGroupId(cursor.getString(cursor
                    .getColumnIndex("friendGroupId")));
            invite.setName(cursor.getString(cursor
                    .getColumnIndex("name")));
            invite.setFriendUserName(cursor.getString(cursor
                    .getColumnIndex("friendUserName")));
            // Of the two query methods, only this one copies the time column onto each Invite.
            invite.setTime(cursor.getString(cursor
                    .getColumnIndex("time")));
            invites.add(invite);
        }
        cursor.close();
        return invites;
    }

    /**
     * Despite its name, the parameter holds a user code value, which is bound to userCode=?.
     */
    public void deleteByUser(String where){

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("inviteMessge","userCode=?",
                new String[]{where});
        database.close();
    }

    public void deleteByUserAndFriendCode(String userCode,String friendCode){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Removes only rows whose user code and friend user code both match.
        database.delete("inviteMessge","userCode=? and "
                +"friendUserCode=?",
                new String[]{userCode,friendCode});
        database.close();
    }

    public void deleteByUserFriendAndName(String userCode,String friendCode,String friendName){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Removes only rows where all three columns match, so a row with the same codes but a
        // different friendName stays.
        database.delete("inviteMessge","userCode"
                +"=? and "
                +"friendUserCode=? and "
                +"friendName=?",
                new String[]{userCode,friendCode,friendName});
        database.close();
    }

    /**
     * Any column read with getColumnIndex must appear in this list. A name missing from it yields
     * index -1.
     */
    // The names the callers use (MainActivity, AgreeFriendActivity).
    public void insert(Invite invite) { saveInvite(invite); }

    /**
     * Goes through queryInvites, so the Invites returned carry no time.
     */
    public List<Invite> query(String where, String[] args) { return queryInvites(where, args); }

    /**
     * Goes through updateInviteTime, so the matched rows get the current time, not the Invite's
     * time.
     */
    public void update(Invite invite, String where, String[] args) { updateInviteTime(invite, where, args); }

    /**
     * Returns every row in the table, with time filled in.
     */
    public List<Invite> getInvites() { return queryAllInvites(); }

    /**
     * Removes every invite row for the given user code.
     */
    public void deleteInvites(String userCode) { deleteByUser(userCode); }

    public void deleteInvite(String userCode, String friendCode) { deleteByUserAndFriendCode(userCode, friendCode); }

    public void deleteGroupInvites(String userCode, String groupId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Matches on friendGroupId, so only rows stored with that group id for this user are
        // removed.
        database.delete("inviteMessge", "userCode=? and friendGroupId=?", new String[]{userCode, groupId});
        database.close();
    }

    /**
     * The caller owns the cursor and must close it. The database handle is left open here so the
     * cursor can still be read. The column list has no id, so id cannot be read from this cursor.
     */
    private Cursor queryCursor(String where,String[] args){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query(
                "inviteMessge", new String[]{
                        "friendName",
                        "userCode",
                        "time",
                        "userImage",
                        "reason",
                        "friendUserName",
                        "inviteState",
                        "userName",
                        "chatType",
                        "friendUserCode",
                        "friendGroupId",
                        "name"}, where,
                args, null, null, null);
        return cursor;
    }

}
