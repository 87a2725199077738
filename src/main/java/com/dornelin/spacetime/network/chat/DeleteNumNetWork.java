/*
 * Removes one member from a group. initData takes one member entry from a GroupDetail.
 * getJsonString copies its group id, user id and user name into AES-encrypted JSON, and
 * getPostBody posts that with the session id. On success the same member entry, not the server
 * reply, goes to the hosting BaseActivity with code 8888. Failures send code 1.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.GroupDetail;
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
 * 删除群成员
 */

public class DeleteNumNetWork extends BaseNetWork {

    /**
     * Set by initData and read both when the body is built and in onResponse, so one instance
     * serves exactly one member.
     */
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList mData;


    public DeleteNumNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("DeleteNumNetWork", "-------------data = " + data);
        ((BaseActivity) mContext).sendMessage(8888, mData);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("DeleteNumNetWork", "-------------data = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be that nested member type; a null here makes getJsonString throw
        // NullPointerException when the body is built.
        mData = (GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // All three values come from the same member entry, so the group id and user id always
        // describe one membership.
        map.put("groupId", mData.getGroupId());
        map.put("userId", mData.getUserId());
        map.put("userName", mData.getUserName());

        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }


    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/deleteFriendGroupMemberByGroupIdAndUserId";
    }
}
