package com.dornelin.spacetime.friend;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/*
*	描述:
*  最新的信息
*/

public class GetTodayNetWork extends BaseNetWork{

    private String isToDay;

    /**
     * Only a Fragment constructor exists. Both callbacks cast mFragment to BaseFragment without a
     * null check.
     */
    public GetTodayNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("isToDay",isToDay);
        // jessionId is read through getJessionId here, not getString with a key.
        builder.a("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findUserPageVoUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Expects one String argument, sent as given.
        isToDay = (String)args[0];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        ((BaseFragment)mFragment).sendMessage6(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        ((BaseFragment)mFragment).sendMessage6(0, data);
    }
}
