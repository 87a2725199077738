package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import l.h0;
import l.i0;

/**
 * 获取文章
 */

public class ArticleNetWork extends BaseNetWork {

    private String articleId;

    /**
     * articleId is fixed at construction and sent unencrypted with no session id. initData ignores
     * its arguments.
     */
    public ArticleNetWork(Context context, String articleId) {
        super(context);
        this.articleId = articleId;
    }

    @Override
    public h0 getPostBody(l.w.a builder) {
        builder.a("articleId", articleId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAchievementByIdUrl;
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected void onFailure(l.j_2 call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage2(1,getError(e, msg));
    }

    /**
     * Results go to the hosting BaseActivity: code 0 with the raw data, code 1 with the error
     * text.
     */
    @Override
    protected void onResponse(l.j_2 call, String result, String data, i0 response) {
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
