/*
 * Posts a user message to the user message endpoint, made of a target id, title, content and type.
 * The sender id is read from the current user when the body is built. The parameters are
 * AES-encrypted as one JSON string. Both outcomes go to the context, which must be a BaseActivity.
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

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * @claim 发送消息
 */

public class AddMsgNetWork extends BaseNetWork {

    private String commonId;//  通知对象 ID
    private String title;//  通知标题
    private String content;//   通知描述
    private String type;

    public AddMsgNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertUserMessageUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // Four strings are expected in this order; a shorter array throws on access, and a
        // non-String element fails the cast.
        commonId = (String) objects[0];
        title = (String) objects[1];
        content = (String) objects[2];
        type = (String) objects[3];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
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
        params.put("title", title);
        params.put("content", content);
        params.put("type", type);
        // The sender is always the logged-in user read from preferences, never a value from
        // initData.
        params.put("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // Failure is reported with code 1 and the error text.
        logI("AddMsgNetWork","-----------error = " +getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        // Success passes the raw response text with code 10010; parsing is left to the activity.
        logI("AddMsgNetWork","-----------data = " + data);
        ((BaseActivity)mContext).sendMessage(10010, data);
    }
}
