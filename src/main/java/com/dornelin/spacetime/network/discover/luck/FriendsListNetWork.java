/*
 * Requests one page of the lucky friend ranking for a user and hands the reply to the hosting
 * activity. The reply text goes as message 0, or the getError text as message 1. initData stores
 * the page number and user id, and getPostBody sends them with a fixed page size and the stored
 * session id.
 */
package com.dornelin.spacetime.network.discover.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FriendsListNetWork extends BaseNetWork {

    private String pageNo;
    private String userId;

    public FriendsListNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("FriendsListNetWork", "-------------data = " + msg);
        ((BaseActivity) mContext).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        pageNo = (String) objects[0];
        userId = (String) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Pages are fixed at 30 rows, and pageNo is passed through exactly as the caller gave it.
        builder.add("pageNo", pageNo);
        builder.add("pageSize", "30");
        builder.add("userId", userId);
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://api.server.example/api/competition/competitionRest/competitionService/findLuckyFriendRank";
    }
}
