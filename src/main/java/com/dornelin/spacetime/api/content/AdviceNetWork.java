package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

public class AdviceNetWork extends BaseNetWork {

    private String address, adviceText, argument;

    public AdviceNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.ADVICE;
    }

    @Override
    protected void initData(Object... params) {
        address = (String) params[0];
        adviceText = (String) params[1];
        argument = (String) params[2];
    }

    @Override
    public h0 getPostBody(w.a builder) {
        if (PreferenceUtils.getUser(mContext) != null)
            builder.a("telephone", "" + PreferenceUtils.getUser(mContext).getTelephone());
        if (!isEmpty(address))
            builder.a("address", address);
        if (!isEmpty(adviceText))
            builder.a("adviceText", adviceText);
        if (!isEmpty(argument))
            builder.a("argument", argument);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String r, String obj, i0 response) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage6(0, obj);
        else
            ((BaseActivity) mContext).sendMessage2(0, obj);
    }

    @Override
    protected void onFailure(j_2 call, Exception error, String errorMsg) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage6(1, getError(error, errorMsg));
        else
            ((BaseActivity) mContext).sendMessage2(1, getError(error, errorMsg));
    }

}
