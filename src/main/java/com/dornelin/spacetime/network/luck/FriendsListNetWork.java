/*
 * Requests one page of the lucky friend ranking for a user, thirty rows at a time, and relays the
 * reply to the hosting activity. initData stores the page number and user id, and getPostBody
 * reads them only when it builds the form, so the two calls must happen in that order.
 */
package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class FriendsListNetWork extends BaseNetWork {

    private String pageNo, userId;

    public FriendsListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findLuckyFriendRankUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both arguments must be Strings, page number first and then user id; passing the page as
        // an Integer fails the cast.
        pageNo = (String) params[0];
        userId = (String) params[1];
    }



    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("FriendsListNetWork","-------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo",pageNo);
        // The page size is fixed at 30 and is not taken from the caller.
        builder.add("pageSize","30");
        builder.add("userId",userId);
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }
}
