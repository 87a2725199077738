package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.Call;
import l.FormBody;
import l.RequestBody;
import l.Response;

/**
 * Requests one page of recommended songs. The context must be a BaseActivity, which gets code 0
 * with errCode on success or code 1 with the error text.
 */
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
        // params[0] and params[1] must be boxed Integers (page number, page size). Other types
        // throw ClassCastException.
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Paging values go as decimal text, so page 2 is sent as "2".
        builder.a("pageNo", "" + pageNo);
        builder.a("pageSize", "" + pageSize);
        return builder.a();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage2(1, error);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessage2(0, errCode);
    }
}
