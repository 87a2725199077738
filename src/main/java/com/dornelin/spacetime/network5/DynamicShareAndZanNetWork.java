package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 动态分享详情/赞详情
 */

public class DynamicShareAndZanNetWork extends BaseNetWork {
    private String dynamicId;
    private boolean isShare;

    public DynamicShareAndZanNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... data) {
        // Arguments are the share flag first, then the dynamic id.
        isShare = (boolean) data[0];
        dynamicId = (String) data[1];
    }

    @Override
    public h0 getPostBody(w.a builder1) {
        builder1.a("dynamicId", dynamicId);
        builder1.a("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder1.a();
    }

    @Override
    protected String getUrl() {
        // true fetches sharers, false fetches admirers; the body is the same for both.
        return isShare ? ApiEndpoints.findDynamicShareUserUrl : ApiEndpoints.findDynamicAdmireUserUrl;
    }

    /**
     * mFragment must be a BaseFragment; failures are message 1, success message 25921.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        logI("GetDynamicShareAndZanNetWork", "----------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2) {
        logI("GetDynamicShareAndZanNetWork", "----------------------data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(25921, responseText);
    }
}
