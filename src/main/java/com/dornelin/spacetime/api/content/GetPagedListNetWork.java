package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class GetPagedListNetWork extends BaseNetWork {

    private int pageNo;

    public GetPagedListNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.PAGED_LIST;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", "" + pageNo);
        builder.a("pageSize", "30");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", jessionId);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        ((BaseFragment) mFragment).sendMessage6(pageNo == 1 ? 2 : 3, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        String errMsg = errorMsg;
        if (error != null)
            errMsg = error.getMessage();
        ((BaseFragment) mFragment).sendMessage6(1, errMsg);
    }
}
