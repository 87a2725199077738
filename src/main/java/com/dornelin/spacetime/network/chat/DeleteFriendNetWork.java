/*
 * Removes a friend. The user id from initData is sent as "slaveUserId" inside AES-encrypted JSON,
 * together with the session id. The hosting BaseActivity gets the raw reply with code 0 or the
 * error text with code 1. The JSON has the same shape as AddFriendNetWork's, so the two requests
 * differ only in endpoint.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 删除好友
 */

public class DeleteFriendNetWork extends BaseNetWork {

    /**
     * Holds the friend being removed, and is posted under the key slaveUserId rather than userId.
     */
    private String userId;


    public DeleteFriendNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a String; a shorter args array throws ArrayIndexOutOfBoundsException.
        userId = (String) args[0];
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
        map.put("slaveUserId", userId);
        logI("DeleteFriendNetWork", "-------------userId = " + userId);

        // getBytes() uses the platform default charset before AES encryption.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/discovered/discoveredRest/discoveredService/deleteFriendByMasterUserIdAndSlaveUserId";
    }
}
