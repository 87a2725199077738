/*
 * Posts a telephone number and the stored jessionId as form fields to the endpoint for querying
 * telephone friends, then passes the outcome to the hosting BaseActivity. initData stores the
 * number, and getPostBody reads it later. The response body is sent with message code 0 and a
 * failure with code 1.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/*
 *	描述:
 *后台获取手机端好友数据
 */

public class AddFriendNetWork extends BaseNetWork {

    /**
     * Set by initData from args[0]. When isEmpty reports it blank, the telNumber field is left out
     * of the form.
     */
    private String telNumber;

    public AddFriendNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        if (!isEmpty(telNumber)) {
            builder.add("telNumber", telNumber);
        }
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string, so the jessionId field is always
        // present in the form.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.queryUserTelephonefriendsUrl;
    }

    @Override
    protected void initData(Object... args) {
        telNumber = (String) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("AddFriendNetWork0", "------------error = " + getError(e, errorMsg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("AddFriendNetWork0", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
