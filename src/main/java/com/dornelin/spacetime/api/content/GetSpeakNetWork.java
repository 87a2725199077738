package com.dornelin.spacetime.api.content;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class GetSpeakNetWork extends BaseNetWork {

    private String remark;
    private int pageNo;

    public GetSpeakNetWork(Context mContext) {
        super(mContext);
    }

    public GetSpeakNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GET_SPEAK;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
        remark = (String) params[1];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo","" + pageNo);
        builder.a("pageSize", "15");
        builder.a("remark", remark);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        logI("GetSpeakNetWork", "----------------------data = " + obj);
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage6(5255, obj);
        else
            ((BaseActivity) mContext).sendMessage2(5255, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {

    }
}
