package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 幸运竞猜
 */

public class LuckGuessNetWork extends BaseNetWork {

    private int type, pageNo;

    public LuckGuessNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public h0 getPostBody(w.a builder) {

        builder.a("pageNo", pageNo + "");
        // Types 0 and 1 share one endpoint and differ only in typeId. Any other type sends no
        // typeId.
        if (type == 0 || type == 1) builder.a("typeId", type == 0 ? "DR1435Y4E1R3YER1" : "QWKL62H29HJHG8G88");
        builder.a("pageSize", "30");
        return builder.a();
    }

    @Override
    protected String getUrl() {
        // Type 2 goes to the blog ranking endpoint. Any type other than 0, 1 or 2 falls through to
        // searchVxiuUrl.
        return type == 0 || type == 1 ? ApiEndpoints.searchOpusByTypeId2Url :
                type == 2 ? ApiEndpoints.searchBlogRankUrl : ApiEndpoints.searchVxiuUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both entries must be Integers, type first and then pageNo. A null throws on unboxing.
        type = (Integer) params[0];
        pageNo = (Integer) params[1];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage6(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String url, String data, i0 response) {

        logI("LuckGuessNetWork", "------------data = "+data);
        ((BaseFragment) mFragment).sendMessage6(0, data);

    }
}
