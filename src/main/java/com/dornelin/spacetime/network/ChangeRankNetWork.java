/*
 * Updates group member titles and the group name in one request. initData takes the group id, the
 * group number and a list of member maps. buildRequestJson packs them into a JSON object, which is
 * AES-encrypted and posted as jsonString together with the session id. Replies go to the hosting
 * BaseActivity: what 1 with the error text on failure, and what 5546 with the raw data on success.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * 修改群员职位，修改群名的网络请求
 */

public class ChangeRankNetWork extends BaseNetWork {

    private String groupId;
    private String groupNo;
    /**
     * Each map becomes one JSON object inside friendGroupMemberVoList, and its keys are passed
     * through unchanged.
     */
    private List<Map<String, String>> members;

    public ChangeRankNetWork(Context context) {
        super(context);
    }

    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupNo", groupNo);
        params.put("friendGroupMemberVoList", members);
        logI("ChangeRankNetWork", "----------json = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        // The log line calls buildRequestJson again, so the JSON is built, logged and encrypted a
        // second time.
        logI("ChangeRankNetWork", "----------jsonString = " + buildRequestJson());
        String jession = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateGroupUserTitleUrl;
    }

    @Override
    protected void initData(Object... obj) {
        groupId = (String) obj[0];
        groupNo = (String) obj[1];
        // All three arguments are required in this order; this cast is unchecked, so the element
        // types of the list are not verified here.
        members = (List<Map<String, String>>) obj[2];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("ChangeRankNetWork", "--------error = " + getError(error, where));
        ((BaseActivity) mContext).sendMessage(1, getError(error, where));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // On success the raw data string is forwarded unchanged as what 5546.
        logI("ChangeRankNetWork", "--------data = " + data);
        ((BaseActivity) mContext).sendMessage(5546, data);
    }
}
