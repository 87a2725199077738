/*
 * Asks the server for the count of new records and passes the raw reply to the BaseActivity with
 * tag 0. Only the stored jessionId is sent, no arguments are read, and failures are only logged.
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
 * 查看更新数
 */
public class CheckBlogNumNetWork extends BaseNetWork
{

    public CheckBlogNumNetWork(Context context)
    {
        super(context);
    }

    /**
     * No parameters are read, so the data array may be empty.
     */
    @Override
    protected void initData(Object... data)
    {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        // The stored value goes into the form exactly as PreferenceUtils returns it.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.findNewRecordCountUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        logI("CheckBlogNumNetWork", "------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        // The reply is not parsed here; the receiving activity gets the full text.
        logI("CheckBlogNumNetWork", "------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(0, responseText);
    }
}
