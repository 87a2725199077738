/*
 * Fetches the online count for one group. initData stores the group number from the first
 * argument, and getUrl appends it as a groupNo query parameter. A reply is logged and passed as
 * raw text to the hosting BaseActivity with tag 887745, while a failure is only logged.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 获取群在线人数
 */

public class GroupOnlineNetWork extends BaseNetWork
{

    /**
     * Only getUrl reads this, so initData must have stored it before the URL is built.
     */
    private String groupNo;

    public GroupOnlineNetWork(Context context)
    {
        super(context);
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.selectHXGroupUserLineUrl + "?groupNo=" + groupNo;
    }

    @Override
    protected void initData(Object... data)
    {
        // The first argument must be a String, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        groupNo = (String) data[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        logI("OnLineNetWork", "-----------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("OnLineNetWork", "-----------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(887745, responseText);
    }
}
