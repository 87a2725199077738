/*
 * Fetches a user's details by group number. The number goes out as AES-encrypted JSON in a form
 * POST, together with the session token. initData stores the single groupNo argument, which
 * encryptParams reads when the body is built. Both outcomes go to the context, which must be a
 * BaseActivity: code 1 with the error text, or 554 with the raw reply.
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
 * @describe：用户详情
 */

public class UserDetailNetWork extends BaseNetWork {

    private String groupNo;//        groupNo




    public UserDetailNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.userDetailUrl;
    }

    @Override
    protected void initData(Object... objects) {
        groupNo = (String) objects[0];

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");

        builder.add("jessionId",
                isEmpty(jessionId) ? "" : jessionId);

        // The logged jsonString comes from a second encryptParams call, built from the same
        // groupNo as the body.
        logI("UserDetail","--------jsonString = " + encryptParams());
        // the session id is a credential, so only its presence is logged
        logI("UserDetail","--------jessionId = " + (isEmpty(jessionId) ? "" : "******"));
        logI("UserDetail","--------groupId = " + groupNo);


        return builder.build();
    }

    /**
     * 加密请求参数
     *
     * @return 加密后的参数
     */
    private String encryptParams() {

        // The JSON holds one key, groupNo; with groupNo "g1" it reads {"groupNo":"g1"} before
        // encryption.
        Map<String, String> params = new HashMap<>();
        params.put("groupNo", groupNo);
        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }


    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("UserDetail","--------error = "+getError(e,error));
        ((BaseActivity) mContext).sendMessage(1, getError(e,error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("UserDetail","--------data = "+data);
        ((BaseActivity) mContext).sendMessage(554, data);
    }
}
