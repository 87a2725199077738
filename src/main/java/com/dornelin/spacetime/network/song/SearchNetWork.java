/*
 * Searches songs page by page through the findAllSongOrByUserId endpoint. It posts the page
 * number, page size and search text captured by initData as unencrypted form fields. The hosting
 * BaseActivity gets message 0 with the error code on response, or message 1 with the error text on
 * failure.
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

public class SearchNetWork extends BaseNetWork {


    private int pageNo, pageSize;
    private String searchText;

    public SearchNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAllSongOrByUserIdUrl;
    }

    @Override
    protected void initData(Object... params) {
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
        // searchText is the third parameter and is sent unchanged, so an empty string posts
        // searchText with no value.
        this.searchText = (String) params[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + pageSize);
        builder.add("searchText", searchText);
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
