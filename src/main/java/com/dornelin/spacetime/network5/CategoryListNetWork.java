/*
 * Pages through one of four discovery lists, 15 items per page. initData takes the category and
 * the page number, and getUrl maps the category to its endpoint. The reply goes to the
 * BaseActivity with tag 88665, or the error text with tag 1 on failure.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 各条目的列表
 */
public class CategoryListNetWork extends BaseNetWork
{

    private int pageNo;
    private int category;

    public CategoryListNetWork(Context context)
    {
        super(context);
    }

    @Override
    protected void initData(Object... data)
    {
        // Both arguments must be boxed Integers. category comes first and pageNo second, the
        // reverse of the order in which the fields are declared.
        category = (int) data[0];
        pageNo = (int) data[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + 15);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        // Category 0 selects the comment list, 1 the admire list and 2 the share list. Any other
        // value, negatives included, falls through to the gift list, so category 5 gives
        // selectDiscoveredGiftUrl.
        return category == 0 ? ApiEndpoints.selectDiscoveredCommentUrl :
                category == 1 ? ApiEndpoints.selectDiscoveredAdmireUrl :
                        category == 2 ? ApiEndpoints.selectDiscoveredShareUrl : ApiEndpoints.selectDiscoveredGiftUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("DZFGNetWork", "-----------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(88665, responseText);
    }
}
