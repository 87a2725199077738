/*
 * Sends a friend request for one user id. initData stores the target id and an optional Invite.
 * getPostBody wraps the id in AES-encrypted JSON and adds the stored session id. On success the
 * Invite that was passed in, not the server reply, goes to the hosting BaseActivity with code 666.
 * Failures send the error text with code 1.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 加好友
 */

public class AddFriendNetWork extends BaseNetWork{

    private String slaveUserId;
    /**
     * Optional, and null when initData gets only one argument; onResponse sends this object back,
     * not the reply data.
     */
    private Invite data;


    public AddFriendNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("AddFriendNetWork0", "--------------data = " + data);
        ((BaseActivity) mContext).sendMessage(666, this.data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("AddFriendNetWork0", "--------------error = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    /**
     * args[0] must be a String user id; args[1], when present, must be an Invite or the cast
     * throws ClassCastException.
     */
    @Override
    protected void initData(Object... args) {
        slaveUserId = (String) args[0];
        if (args.length > 1) data = (Invite) args[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is posted as an empty string, so the form always carries the
        // jessionId field.
        builder.add("jessionId", isEmpty(jessionId)?"":jessionId);

        return builder.build();
    }

    /**
     * Builds {"slaveUserId": id}, turns it into bytes with the platform default charset and
     * returns the AES output as the form value.
     */
    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        logI("AddFriendNetWork0", "----------slaveUserId = " + slaveUserId);
        logI("AddFriendNetWork0", "----------userId = " + DataUtils.getUser(mContext).getUserId());

        map.put("slaveUserId", slaveUserId);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/insertFriend";
    }
}
