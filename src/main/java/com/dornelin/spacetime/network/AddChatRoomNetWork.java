/*
 * Sends a chat room record to the server as an encrypted form POST. initData stores six strings in
 * order: target id, user id, user name, nickname, content and type. getPostBody reads them through
 * encryptParams, so initData must run before the body is built. Both callbacks are empty, so
 * neither the result nor an error is passed on to any screen.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * @desc:聊天室
 */

public class AddChatRoomNetWork extends BaseNetWork {

    private String commonId;//	目标ID
    private String userId;//	用户ID

    private String userName;//	用户名
    private String nickName;
    //昵称

    private String commonContent;//	评论内容
    private String type;//	评论类型

    public AddChatRoomNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addRoomRecordUrl;
    }

    @Override
    protected void initData(Object... objects) {
        commonId = (String) objects[0];//		目标ID
        userId = (String) objects[1];//	用户ID

        userName = (String) objects[2];//	用户名
        nickName = (String) objects[3];//	昵称

        commonContent = (String) objects[4];//	评论内容
        type = (String) objects[5];//	评论类型

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The body carries two fields: jsonString, the AES-encrypted JSON from encryptParams, and
        // jessionId, the saved session token or an empty string when none is stored.
        builder.add("jsonString", encryptParams());
        String token = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",
                isEmpty(token) ? "" : token);
        return builder.build();
    }

    /**
     * 加密请求参数
     *
     * @return 加密后的参数
     */
    private String encryptParams() {

        Map<String, String> params = new HashMap<>();

        params.put("commonId", commonId);
        params.put("userId", userId);

        params.put("userName", userName);
        params.put("nickName", nickName);

        params.put("commonContent", commonContent);
        params.put("type", type);
        // isEmoji is sent as "N" whatever the content holds.
        params.put("isEmoji", "N");
        JSONObject jsonObject = new JSONObject(params);
        logI("AddChatRoomNetWork", "---------------------jsonString = " + jsonObject.toString());
        // The JSON text becomes bytes in the platform default charset before encryption.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {

    }
}
