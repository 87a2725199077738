package com.dornelin.spacetime.network3;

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

/**
 * 功能：实现加关注数据的展示
 */
public class AddCareNetWork extends BaseNetWork {
    private int pageNo;
    private int type;

    public AddCareNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        // Both parameters must be boxed Integers; a null or another type throws on unboxing or
        // casting.
        type = (int) parms[0];
        pageNo = (int) parms[1];
    }

    @Override
    protected String getUrl() {
        // Only 0 picks the attention list; every other value falls through to the random list.
        if (type == 0) return ApiEndpoints.selectUserMessageByAttentionUrl;
        return ApiEndpoints.selectNotAttentionUserByRandUrl;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", pageNo + "");
        // Page size is fixed at 15 regardless of caller.
        builder.a("pageSize", "15");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.a();
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String result) {
        logI("AddCareNetWork", "--------------error = " + getError(e, result));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage6(1, getError(e, result));
        } else {
            ((BaseActivity) mContext).sendMessage2(1, getError(e, result));
        }
    }

    @Override
    protected void onResponse(j_2 call, String jsonStr, String data, i0 response) {
        logI("AddCareNetWork", "--------------data = " + data);
        // Pages 0 and 1 both send code 2; page 2 and above send 3, so receivers can tell first
        // load from appending.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage6(pageNo <= 1 ? 2 : 3, data);
        } else {
            ((BaseActivity) mContext).sendMessage2(pageNo <= 1 ? 2 : 3, data);
        }
    }
}
