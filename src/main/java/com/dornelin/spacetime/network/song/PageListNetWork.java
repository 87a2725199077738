/*
 * Fetches one page of recommended songs from the findAllSongRecommendPage endpoint. The page
 * number and size given to initData are posted as plain form fields. The hosting BaseActivity then
 * receives message 0 with the error code on response, or message 1 with the error text on failure.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PageListNetWork extends BaseNetWork {


    private int pageNo, pageSize;

    public PageListNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAllSongRecommendPageUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both values must be boxed Integers at positions 0 and 1, or the cast fails.
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // String concatenation turns the numbers into decimal text, so page 2 of size 20 posts
        // pageNo=2 and pageSize=20.
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + pageSize);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, error);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessage(0, errCode);
    }
}
