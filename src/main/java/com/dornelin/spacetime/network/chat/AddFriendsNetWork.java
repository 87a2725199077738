/*
 * Looks up users by telephone number with a plain form post that uses no encryption. The number
 * comes from initData's first argument and is left out of the form when empty. The raw reply goes
 * to the hosting BaseActivity with code 0, and the error text goes with code 1.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 加好友
 */

public class AddFriendsNetWork extends BaseNetWork{

    private String telNumber;


    public AddFriendsNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("AddFriendNetWork0", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("AddFriendNetWork0", "------------error = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a String; a shorter args array throws ArrayIndexOutOfBoundsException.
        telNumber = (String) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // With an empty number the request carries only the session id field.
        if (!isEmpty(telNumber)) builder.add("telNumber", telNumber);

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/queryUserTelephonefriends";
    }

}
