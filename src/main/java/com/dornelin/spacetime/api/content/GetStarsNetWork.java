package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class GetStarsNetWork extends BaseNetWork {

    private int pageNo;

    public GetStarsNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", "" + pageNo);
        builder.a("pageSize", "30");
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("GetStarsNetWork", "------------------------obj = " + obj);
        ((BaseFragment) mFragment).sendMessage6(2, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        ((BaseFragment) mFragment).sendMessage6(1, getError(error, errorMsg));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GET_STARS;
    }
}
