/*
 * Posts an article id to the achievement lookup endpoint and passes the outcome to the hosting
 * BaseActivity: message 0 carries the response data string, and message 1 carries the error text
 * from getError. The id is set only by the constructor, and initData leaves it alone, so one
 * instance always queries the same article.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取文章
 */

public class ArticleNetWork extends BaseNetWork {

    private String articleId;

    public ArticleNetWork(Context context, String articleId) {
        super(context);
        this.articleId = articleId;
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        // The id is sent as a plain form field, with no encryption or session id.
        builder.add("articleId", articleId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAchievementByIdUrl;
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1,getError(e, msg));
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }
}
