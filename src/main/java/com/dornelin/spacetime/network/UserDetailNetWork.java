package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
        // Expects one String; groupNo is the only field sent.
        groupNo = (String) objects[0];

    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jsonString", encryptParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");

        builder.a("jessionId",
                isEmpty(jessionId) ? "" : jessionId);

        // This calls encryptParams a second time, so the logged string is produced separately from
        // the one put in the form.
        logI("UserDetail","--------jsonString = " + encryptParams());
        // the session id is a credential, so only its presence is logged
        logI("UserDetail","--------jessionId = " + (isEmpty(jessionId) ? "" : "******"));
        logI("UserDetail","--------groupId = " + groupNo);


        return builder.a();
    }

    /**
     * 加密请求参数
     *
     * @return 加密后的参数
     */
    private String encryptParams() {

        Map<String, String> params = new HashMap<>();
        params.put("groupNo", groupNo);
        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }


    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        // Failure uses code 1 and success 554. Both cast mContext to BaseActivity.
        logI("UserDetail","--------error = "+getError(e,error));
        ((BaseActivity) mContext).sendMessage2(1, getError(e,error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {
        logI("UserDetail","--------data = "+data);
        ((BaseActivity) mContext).sendMessage2(554, data);
    }
}
