package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * 榜单
 * 新人榜
 */

public class NewRankNetWork extends BaseNetWork {

    /**
     * Page number sent as pageNo; set only through initData.
     */
    private int page;
    private String type;

    public NewRankNetWork(Fragment activity) {
        super(activity);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", "" + page);
        builder.a("type", type);
        // This list always asks for 15 items per page.
        builder.a("pageSize", "15");
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.indexCommonUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Expects params[0] as an Integer page and params[1] as a String type; other types throw
        // ClassCastException.
        this.page = (Integer) params[0];
        this.type = (String) params[1];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        // Failure goes to the fragment as message 1 with the error text; success goes as message 0
        // with the raw data.
        logI("NewRankNetWork", "-------------------error = " + getError(e, error));
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String resultBody, String data, i0 response) {
        logI("NewRankNetWork", "-------------------data = " + data);
        ((BaseFragment) mFragment).sendMessage(0, data);
    }

}
