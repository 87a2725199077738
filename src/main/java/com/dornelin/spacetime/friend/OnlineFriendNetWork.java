/*
 * Posts the current user's id to the friend lookup endpoint and hands the raw reply to the owning
 * fragment with tag 13089. It reads no arguments, so initData is empty, and it is built only from
 * a Fragment. Failures are logged and produce no message.
 */
package com.dornelin.spacetime.friend;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class OnlineFriendNetWork extends BaseNetWork
{

    public OnlineFriendNetWork(Fragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void initData(Object... data)
    {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        // The user is read from PreferenceUtils twice, once for the log and once for the form.
        // getUser must return a non-null user here, or the getUserId call throws.
        logI("OnLineFriendNetWork", "-------------------userId = " + PreferenceUtils.getUser(mContext).getUserId());
        builder.add("userId", PreferenceUtils.getUser(mContext).getUserId());
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.selectFriendByMasterUserIdUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        logI("OnLineFriendNetWork", "-------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("OnLineFriendNetWork", "-------------------data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(13089, responseText);
    }
}
