package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DeleteDisussNetWork extends BaseNetWork {
    private Discuss.DiscussListData mData;
    private String type;
    private String id;
    private boolean isParentDiscuss;

    public DeleteDisussNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(5, mData);
        logI("DeleteDisussNetWork", "---------------data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
        logI("DeleteDisussNetWork", "---------------data = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... params) {
        // params must be, in order, a Discuss.DiscussListData, a String type and a boolean. The
        // boolean is auto-unboxed, so a null third entry throws NullPointerException.
        mData = (Discuss.DiscussListData) params[0];
        type = (String) params[1];
        isParentDiscuss = (boolean) params[2];
        // For example, with isParentDiscuss true the comment id is used, and with false the reply
        // id, so one entry object can address either level.
        id = isParentDiscuss ? mData.getCommentId() : mData.getReplyId();
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // When isEmpty reports the stored id as empty, an empty string is sent instead.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // Only a parent deletion carries type, and a reply deletion sends replyId alone.
        if (isParentDiscuss) {
            map.put("commentId", id);
            map.put("type", type);
        } else {
            map.put("replyId", id);
        }
        JSONObject jsonObject = new JSONObject(map);
        logI("DiscussNetWork", "-------map = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return isParentDiscuss ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteCommentAndReplyByCommentId" : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteCommentReplyByReplyId";
    }
}
