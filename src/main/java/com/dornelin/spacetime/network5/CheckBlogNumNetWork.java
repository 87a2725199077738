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
 * 查看更新数
 */
public class CheckBlogNumNetWork extends BaseNetWork
{

    public CheckBlogNumNetWork(Context context)
    {
        super(context);
    }

    @Override
    protected void initData(Object... data)
    {

    }

    @Override
    public h0 getPostBody(w.a builder1)
    {
        // The stored session id is sent as read, without the empty-value fallback the list
        // requests use.
        builder1.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder1.a();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.findNewRecordCountUrl;
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error)
    {
        // Failures are only logged; the activity never gets message 1 from this request.
        logI("CheckBlogNumNetWork", "------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2)
    {
        // The raw reply goes to the activity as message 0.
        logI("CheckBlogNumNetWork", "------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(0, responseText);
    }
}
