/*
 * Requests a page of recommended friends, 30 per page, posting page number, page size and session
 * id as plain form fields. The page number comes from initData. Replies go to the hosting
 * BaseActivity with code 25988, and errors go with code 8517.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取推荐好友
 */

public class GetRecFriendNetWork extends BaseNetWork {

    private int mPage;



    public GetRecFriendNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(25988, data);
        // This log runs after the message has already been handed to the activity.
        logI("GetRecFriendNetWork", "-----------------data = " + data + "  mpage = " + mPage);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(8517, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a boxed Integer; null throws NullPointerException when unboxed.
        mPage = (int) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The page is sent as text, so page 3 becomes "3"; the page size is always "30".
        builder.add("pageNo", mPage + "");
        builder.add("pageSize", "30");
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/user/userRest/userInfoService/findNotFriendUserByRand";
    }
}
