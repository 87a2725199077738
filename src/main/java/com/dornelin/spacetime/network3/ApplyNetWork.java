/*
 * Posts a type value with the stored session id to updateUserAddFriendCheckedUrl. On success it
 * echoes that same type back to the fragment as message 8897, in place of the server's data.
 * onFailure has an empty body, so a failed request sends no message.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 功能：实现请求加关注的网络请求
 */
public class ApplyNetWork extends BaseNetWork {
    /**
     * Set from parms[0] by initData. It is used both as the type form field and as the payload of
     * the success message.
     */
    private String type;

    public ApplyNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        type = (String) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateUserAddFriendCheckedUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("type", type);
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));

        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {

    }

    /**
     * mFragment is the only target, because only a fragment constructor exists, and it must be a
     * BaseFragment for the cast to succeed.
     */
    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("ApplyNetWork", "-------------------------data = " + data);
        ((BaseFragment) mFragment).sendMessage(8897, type);
    }
}
