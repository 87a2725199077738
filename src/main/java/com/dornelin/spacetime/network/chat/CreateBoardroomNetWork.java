/*
 * Adds members to an existing group. initData takes a group id and a list of member JSON objects.
 * getJsonString turns them into {"groupId": ..., "friendGroupMemberVoList": [...]} and
 * AES-encrypts it, and getPostBody posts that with the session id. The raw reply goes to the
 * hosting BaseActivity with code 4465, and failures go with code 1. The endpoint is a fixed string
 * rather than built from ApiEndpoints.serverUrl.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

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

public class CreateBoardroomNetWork extends BaseNetWork {

    private String groupId;
    private List<JSONObject> friendGroupMemberVoList;


    public CreateBoardroomNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CreateBoardroomNetWork", "---------data = " + data);
        ((BaseActivity) mContext).sendMessage(4465, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("CreateBoardroomNetWork", "---------data = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // Both arguments are required, and a shorter args array throws
        // ArrayIndexOutOfBoundsException; the cast of args[1] is unchecked.
        groupId = (String) args[0];
        friendGroupMemberVoList = (List<JSONObject>) args[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // getJsonString runs again here only for the log, so the JSON is rebuilt and encrypted a
        // second time; the value sent is the one added above.
        logI("CreateBoardroomNetWork", "----------jsonString = " + getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }


    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();

        map.put("groupId", groupId);
        logI("CreateBoardroomNetWork", "----------groupId = " + groupId);
        // Each JSONObject in the list becomes one element of the nested array, in list order.
        map.put("friendGroupMemberVoList", new JSONArray(friendGroupMemberVoList));
        logI("CreateBoardroomNetWork", "----------json = " + new JSONObject(map).toString());

        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }


    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/"
                + "discovered/discoveredRest/discoveredService/insertFriendGroupChildByParentGroupId";
    }
}
