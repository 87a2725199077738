package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class HomePageMatchNetWork extends BaseNetWork {

    private int pageNo;

    public HomePageMatchNetWork(Fragment mFragment) {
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
        User user = PreferenceUtils.getUser(mContext);
        if (user != null && !isEmpty(user.getUserId())) {
            builder.a("userId", user.getUserId());
        }
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("HomePageMatchNetWork", "---------------data = " + obj);
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage6(2, obj);
        else
            ((BaseActivity) mContext).sendMessage2(1402, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage6(1, getError(error, errorMsg));
        else
            ((BaseActivity) mContext).sendMessage2(8895, getError(error, errorMsg));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.HOME_PAGE_MATCH;
    }
}
