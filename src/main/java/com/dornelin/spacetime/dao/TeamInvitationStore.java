/*
 * Keeps one text payload per team id in teamInvitation.db, with the team id in the code column and
 * the payload in data. saveInvitation checks for an existing row through hasInvitation on the same
 * open handle and then updates or inserts, so writes through it keep one row per team. Payloads
 * are read one at a time by team id, with an empty string for an unknown team, or all together as
 * a list across every team.
 */
package com.dornelin.spacetime.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：组队邀请的保存
 */
public class TeamInvitationStore
{
    private static TeamInvitationStore instance;

    private DatabaseHelper helper;

    private TeamInvitationStore(Context context)
    {

        helper = new DatabaseHelper(context, "teamInvitation.db",
                "create table teamInvitation(id integer primary key autoincrement," +
                        "code varchar(50),data varchar(500))");
    }

    public static TeamInvitationStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TeamInvitationStore(context);
        }
        return instance;
    }

    /**
     * 查询邀请
     */
    public String getInvitationData(String teamId)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("teamInvitation", new String[]{"code", "data"}, "code=?", new String[]{teamId}, null, null, null);
        // An empty string is returned when the team has no stored invitation.
        String data = "";
        while (cursor.moveToNext())
        {
            data = cursor.getString(cursor.getColumnIndex("data"));
            break;
        }
        cursor.close();
        db.close();
        helper.close();
        return data;
    }

    /**
     * 保存邀请
     */
    public void saveInvitation(String teamId, String data)
    {
        CommonUtils.log("Team", "----------hghfg-----teamId = " + teamId);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("code", teamId);
        values.put("data", data);
        // hasInvitation runs on the writable handle opened just above, so it has to come before
        // that handle is closed.
        boolean hasTeam = hasInvitation(db, teamId);
        if (hasTeam)
        {
            db.update("teamInvitation", values, "code=?", new String[]{teamId});
        } else
        {
            db.insert("teamInvitation", null, values);
        }
        db.close();
        helper.close();
    }

    private boolean hasInvitation(SQLiteDatabase db, String teamId)
    {
        Cursor cursor = db.query("teamInvitation", new String[]{"code", "data"}, "code=?",
                new String[]{teamId}, null, null, null);
        // moveToNext on an empty result returns false, which answers the check without reading a
        // column.
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    /**
     * 删除组队邀请
     */
    public void deleteInvitation(String teamId)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes the row for the team; an unknown team id changes nothing.
        db.delete("teamInvitation", "code=?", new String[]{teamId});
        db.close();
    }

    public List<String> getAllInvitations()
    {
        // Stays null when the table is empty, so callers get null rather than an empty list.
        List<String> messages = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // No where clause or order is given, so every team's payload is returned in SQLite's row
        // order; only the data column is read.
        Cursor cursor=db.query("teamInvitation",new String[]{"code", "data"}
                ,null,null,null,null,null);
        while (cursor.moveToNext())
        {
            if(messages==null)messages = new ArrayList<>();
            messages.add(cursor.getString(cursor.getColumnIndex("data")));
        }

        db.close();
        cursor.close();
        return messages;
    }
}
