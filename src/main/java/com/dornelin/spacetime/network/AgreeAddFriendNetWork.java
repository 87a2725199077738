/*
 * Sends the acceptance of a friend request as a plain form post to the endpoint named
 * editHideHeUrl, carrying the other user's id and the stored session id. initData must run before
 * getPostBody, because the body reads the userId it stores. The optional Invite is not sent to the
 * server; it is only handed back to the caller on success. Results go to the fragment when one is
 * set; otherwise the context is cast to BaseActivity.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Invite;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同意好友请求
 */

public class AgreeAddFriendNetWork extends BaseNetWork {


    /**
     * Id of the user whose request is accepted; it is posted as the slaveUserId field.
     */
    private String userId;
    /**
     * Stays null when initData gets a single argument, and the success message then carries null.
     */
    private Invite invite;

    public AgreeAddFriendNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        logI("AgreeAddFriendNetWork","--------------id = " + userId);
        builder.add("slaveUserId",userId);
        builder.add("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.editHideHeUrl;
    }

    @Override
    protected void initData(Object... obj) {
        userId = (String) obj[0];
        // obj[0] is required and must be a String; a second argument, if present, must be an
        // Invite or the cast throws ClassCastException.
        if (obj.length > 1)invite = (Invite) obj[1];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("AgreeAddFriendNetWork","--------------error = " + getError(error,where));
        // Failures reach the receiver as what 1 with the text from getError.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1, getError(error, where));
        }else {
            ((BaseActivity) mContext).sendMessage(1, getError(error, where));
        }
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("AgreeAddFriendNetWork","--------------data = " + data);
        // The response data is only logged; the receiver gets what 10361 with the Invite from
        // initData, not the server's reply.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(10361, invite);
        }else {
            ((BaseActivity) mContext).sendMessage(10361, invite);
        }
    }
}
