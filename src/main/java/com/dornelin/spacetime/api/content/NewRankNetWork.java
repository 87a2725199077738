/*
 * Posts a request for one page of the newcomer ranking to the common index endpoint and hands the
 * result to the hosting fragment. initData stores the page number and type, and getPostBody sends
 * them with a fixed page size of 15. A response is passed to the fragment as message 0 with its
 * data, and a failure as message 1 with the error text.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 榜单
 * 新人榜
 */

public class NewRankNetWork extends BaseNetWork {

    private int page;
    private String type;

    public NewRankNetWork(Fragment activity) {
        super(activity);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + page);
        builder.add("type", type);
        builder.add("pageSize", "15");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.indexCommonUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params must hold an Integer page at index 0 and a String type at index 1, or the casts
        // throw ClassCastException; getPostBody reads both fields.
        this.page = (Integer) params[0];
        this.type = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("NewRankNetWork", "-------------------error = " + getError(e, error));
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        logI("NewRankNetWork", "-------------------data = " + data);
        ((BaseFragment) mFragment).sendMessage(0, data);
    }

}
