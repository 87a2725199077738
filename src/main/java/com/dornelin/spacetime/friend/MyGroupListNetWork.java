/*
 * Loads every group of the signed-in user in one request and caches the raw reply. The POST asks
 * for page 1 with size 10000 and sends the stored jessionId. On success the text is saved through
 * PreferenceUtils.saveGroupList before anything else. Only when notifyOnResult is true is it also
 * sent with tag 0, to the fragment if one is attached and otherwise to the BaseActivity. Failures
 * always go to the BaseActivity with tag 1.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 我的所有群
 */
public class MyGroupListNetWork extends BaseNetWork
{

    /**
     * Defaults to true, so an instance whose initData never ran still sends the tag-0 message.
     * Passing false gives a call that only refreshes the cache.
     */
    private boolean notifyOnResult = true;

    public MyGroupListNetWork(Context context)
    {
        super(context);
    }

    @Override
    protected void initData(Object... data)
    {
        // The first argument must be a non-null Boolean, because unboxing null here throws
        // NullPointerException.
        notifyOnResult = (Boolean) data[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        builder.add("pageNo", "1");
        builder.add("pageSize", 10000 + "");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.selectFriendGroupByUserIdUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        logI("MyGroupNetWork", "----------error = " + getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("MyGroupNetWork", "----------data = " + responseText);
        PreferenceUtils.saveGroupList(mContext, responseText);
        if (notifyOnResult)
        {
            if (mFragment != null)
            {
                ((BaseFragment) mFragment).sendMessage(0, responseText);
            } else
            {
                ((BaseActivity) mContext).sendMessage(0, responseText);
            }
        }
    }
}
