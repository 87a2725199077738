/*
 * Asks the group-member deletion endpoint to act on one group, identified by both its id and its
 * number, which are encrypted together as JSON and sent beside the stored session id. initData
 * must supply both values before the body is built. On success the response data goes to the
 * hosting activity under code 999, and on failure the error text goes under code 1. Both outcomes
 * are also logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DismissGroupNetWork extends BaseNetWork {

    private String groupId;
    private String groupNo;

    public DismissGroupNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedParams());
        builder.add("jessionId", isEmpty(PreferenceUtils.getString(mContext, "jessionId")) ? "" : PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    private String buildEncryptedParams() {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("groupNo", groupNo);
        // Serializes groupId and groupNo into one JSON object and AES-encrypts its bytes; HashMap
        // leaves the key order unspecified.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.deleteFriendGroupMemberByGroupIdUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is the group id and params[1] the group number, and both must be Strings.
        groupId = (String) params[0];
        groupNo = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        logI("DismissGroupNetWork", "----------error = " + getError(e, response));
        ((BaseActivity)mContext).sendMessage(1, getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("DismissGroupNetWork", "----------data = " + data);
        ((BaseActivity)mContext).sendMessage(999, data);
    }
}
