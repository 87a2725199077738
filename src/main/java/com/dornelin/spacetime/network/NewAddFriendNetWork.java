/*
 * Sends an add-friend request. The target user id is AES-encrypted inside the jsonString JSON,
 * while isAsk and the session id are sent as plain form fields. The third initData argument,
 * payload, is never sent; it is only handed back with what 647 on success. Results go to the
 * fragment when the Fragment constructor was used, otherwise to the context as BaseActivity, and
 * failures arrive as what 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * 添加新朋友的网络请求
 */

public class NewAddFriendNetWork extends BaseNetWork {

    private String slaveUserId;
    /**
     * Passed through as a raw form field, outside the encrypted JSON.
     */
    private String isAsk;
    /**
     * A caller-supplied String returned unchanged in the success message; it is never part of the
     * request.
     */
    private String payload;

    public NewAddFriendNetWork(Context context) {
        super(context);
    }

    /**
     * With this constructor, results go to the fragment through sendMessage rather than to the
     * activity.
     */
    public NewAddFriendNetWork(Fragment fragment) {
        super(fragment);
    }

    /**
     * Produces the encrypted form of a JSON object holding only slaveUserId.
     */
    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("slaveUserId", slaveUserId);
        logI("NewAddFriendNetWork", "--------------------jsoNString = " + new JSONObject(params).toString());
        logI("NewAddFriendNetWork","--------------------id = " + slaveUserId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString",buildRequestJson());
        builder.add("isAsk",isAsk);
        builder.add("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addNewFriendUrl;
    }

    @Override
    protected void initData(Object... obj) {
        slaveUserId = (String) obj[0];
        isAsk = (String) obj[1];
        // Exactly three String arguments are expected; fewer throws
        // ArrayIndexOutOfBoundsException.
        payload = (String) obj[2];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1, getError(error, where));
        }else {
            ((BaseActivity) mContext).sendMessage(1, getError(error, where));
        }
        logI("NewAddFriendNetWork","------------------error = " + getError(error, where));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("NewAddFriendNetWork","------------------data = " + data);
        // The server's data is only logged; the receiver gets the caller's payload instead.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(647, payload);
        }else {
            ((BaseActivity) mContext).sendMessage(647, payload);
        }
    }
}
