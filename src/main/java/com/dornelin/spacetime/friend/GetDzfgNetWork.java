package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/*
 *	描述:
 *发现的信息获取
 */

public class GetDzfgNetWork extends BaseNetWork {

    private int pageNo;

    public GetDzfgNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId",PreferenceUtils.getString(mContext,"jessionId"));
        // pageNo is sent as decimal text, e.g. 2 gives "2". The page size is fixed at 30.
        builder.a("pageNo","" + pageNo);
        builder.a("pageSize","30");
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectUserDiscoveredVoUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be an Integer. A null value throws NullPointerException on unboxing.
        pageNo = (Integer) args[0];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {

        ((BaseActivity) mContext).sendMessage2(66547, getError(e,errorMsg));
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        logI("GetDZFGNetWork","----------------data = "+ data);
        ((BaseActivity) mContext).sendMessage2(88484, data);
    }
}
