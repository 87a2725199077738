package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class NewLuckNetWork extends BaseNetWork {

    private String pageNo;

    public NewLuckNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchLuckyMsgUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (String) params[0];
    }



    @Override
    protected void onFailure(j_2 call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage2(1, getError(e, data));
    }

    @Override
    protected void onResponse(j_2 call, String tag, String data, i0 response) {
        logI("NewLuckWinNetWork ","----------data = " + data);
        ((BaseActivity) mContext).sendMessage2(0, data);
    }

    /**
     * Only paging is sent, with no session or user id.
     */
    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", pageNo);
        // The page size is fixed at 30, so pageNo counts in steps of 30 entries.
        builder.a("pageSize","30");
        logI("NewLuck","---------------getPostBody-");
        return builder.a();
    }
}
