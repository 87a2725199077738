package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class GetMatchTypeNetWork extends BaseNetWork {

    public GetMatchTypeNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.MATCH_TYPE;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("type", "ZDBS");
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("GetMatchType", "---------------data = " + obj);
        ((BaseFragment) mFragment).sendMessage6(8521, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {

    }
}
