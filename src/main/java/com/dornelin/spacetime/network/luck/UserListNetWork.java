package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class UserListNetWork extends BaseNetWork {

    private String pageNo, userId;

    public UserListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyWinnerUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (String) params[0];
        userId = (String) params[1];
    }



    @Override
    protected void onFailure(j_2 call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, data));
    }

    @Override
    protected void onResponse(j_2 call, String tag, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage2(0, data);
    }

    /**
     * This request sends no jessionId, only paging and the target userId.
     */
    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo",pageNo);
        // The page size is fixed at 30, matching the other lucky lists.
        builder.a("pageSize","30");
        builder.a("userId",userId);
        return builder.a();
    }
}
