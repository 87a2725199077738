/*
 * Creates a group on the server. The group's name, head, profile, bulletin and living place, an
 * optional type, the current location when one is available, and an optional member list go into
 * one JSON object. That object is AES-encrypted and posted as jsonString together with the session
 * id. initData must run first, because buildEncryptedGroup reads only the fields it sets. A reply
 * goes to the BaseActivity context with code 233 and a failure with code 1.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;
import android.location.Location;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *	描述:
 *服务器创建群
 */

public class CreateGroupNetWork extends BaseNetWork {

    private String groupName;
    private String groupHead;
    private String groupProfiles;
    private String groupBulletin;
    /**
     * Null when args[4] is null, and then the friendGroupMemberVoList key is left out of the
     * payload.
     */
    private List<JSONObject> friendList;
    private String livingPlace;
    /**
     * Set only when a seventh argument is passed. Otherwise it stays null and no type key is sent.
     */
    private String groupType;

    public CreateGroupNetWork(Context context) {
        super(context);
    }

    private String buildEncryptedGroup() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupName", groupName);
        map.put("groupHead", groupHead);
        map.put("groupProfiles", groupProfiles);
        map.put("groupBulletin", groupBulletin);
        map.put("livingPlace",livingPlace);
        if (!isEmpty(groupType)) {
            map.put("type", groupType);
        }
        // startLocation is called each time the payload is built. A null result only drops the
        // longitude and latitude keys.
        Location location = LocationHelper.getInstance(mContext).startLocation();
        if (location != null) {
            map.put("longitude", location.getLongitude());
            map.put("latitude", location.getLatitude());
        }
        if (friendList != null) {
            map.put("friendGroupMemberVoList", new JSONArray(friendList));
        }
        logI("CreateGroupNetWork", "----------json = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedGroup());
        logI("CreateGroupNetWork", "----------jsonString = " + buildEncryptedGroup());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertFriendGroupUrl;
    }

    /**
     * Expects at least six arguments in this order: name, head, profiles, bulletin, member list
     * and living place, with an optional seventh for the type. Fewer than six makes the args[5]
     * read throw ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void initData(Object... args) {
        groupName = (String) args[0];
        groupHead = (String) args[1];
        groupProfiles = (String) args[2];
        groupBulletin = (String) args[3];
        if (args != null) friendList = (List<JSONObject>) args[4];
        livingPlace = (String)args[5];
        if (args.length > 6) groupType = (String) args[6];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("CreateGroupNetWork", "-------error = " + getError(e, errorMsg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("CreateGroupNetWork", "-------data = " + data);
        ((BaseActivity) mContext).sendMessage(233, data);
    }
}
