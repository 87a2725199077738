package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
        // Arguments are category, then page number, both Integers.
        category = (int) data[0];
        pageNo = (int) data[1];
    }

    @Override
    public h0 getPostBody(w.a builder1)
    {
        builder1.a("pageNo", "" + pageNo);
        builder1.a("pageSize", "" + 15);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder1.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder1.a();
    }

    @Override
    protected String getUrl()
    {
        // 0 is comments, 1 admires, 2 shares; any other value, negatives included, falls through
        // to gifts.
        return category == 0 ? ApiEndpoints.selectDiscoveredCommentUrl :
                category == 1 ? ApiEndpoints.selectDiscoveredAdmireUrl :
                        category == 2 ? ApiEndpoints.selectDiscoveredShareUrl : ApiEndpoints.selectDiscoveredGiftUrl;
    }

    /**
     * mContext must be a BaseActivity for both outcomes.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error)
    {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2)
    {
        logI("DZFGNetWork", "-----------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(88665, responseText);
    }
}
