/*
 * Creates a new group. initData reads name, head, profile text, bulletin, member list, living
 * place and an optional type from fixed positions. getJsonString merges these with the device's
 * longitude and latitude when a fix exists, then AES-encrypts the JSON, and getPostBody posts it
 * with the session id. The location is read when the body is built, not in initData. The raw reply
 * goes to the hosting BaseActivity with code 233, and errors go with code 1.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;
import android.location.Location;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.LocationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建群
 */

public class CreateGroupNetWork extends BaseNetWork {

    private String groupName;
    private String groupHead;
    private String groupProfiles;
    private String groupBulletin;
    private String livingPlace;
    private String groupType;
    private List<JSONObject> friendGroupMemberVoList;

    public CreateGroupNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CreateGroupNetWork", "-------data = " + data);
        ((BaseActivity) mContext).sendMessage(233, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("CreateGroupNetWork", "-------error = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    /**
     * Order: 0 name, 1 head, 2 profiles, 3 bulletin, 4 member list, 5 living place, 6 optional
     * type; at least six entries are needed and a seventh sets groupType.
     */
    @Override
    protected void initData(Object... args) {
        groupName = (String) args[0];
        groupHead = (String) args[1];
        groupProfiles = (String) args[2];
        groupBulletin = (String) args[3];
        if (args != null) friendGroupMemberVoList = (List<JSONObject>) args[4];
        livingPlace = (String) args[5];
        if (args.length > 6) groupType = (String) args[6];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // This second getJsonString call re-reads the location and re-encrypts, so the logged JSON
        // can differ from the one already added to the form.
        logI("CreateGroupNetWork", "----------jsonString = " + getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();

        map.put("groupName", groupName);
        map.put("groupHead", groupHead);
        map.put("groupProfiles", groupProfiles);
        map.put("groupBulletin", groupBulletin);
        map.put("livingPlace", livingPlace);
        // Sent under the key "type"; an empty or absent groupType leaves the key out.
        if (!isEmpty(groupType)) map.put("type", groupType);

        // longitude and latitude are added together only when LocationUtils returns a Location;
        // otherwise neither key appears.
        Location location = LocationUtils.getInstance(mContext).getLocation();
        if (location != null) {
            map.put("longitude", location.getLongitude());
            map.put("latitude", location.getLatitude());
        }

        // A null member list omits the key instead of sending an empty array.
        if (friendGroupMemberVoList != null)
            map.put("friendGroupMemberVoList", new JSONArray(friendGroupMemberVoList));
        logI("CreateGroupNetWork", "----------json = " + new JSONObject(map).toString());


        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }


    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/discovered/discoveredRest/discoveredService/insertFriendGroup";
    }
}
