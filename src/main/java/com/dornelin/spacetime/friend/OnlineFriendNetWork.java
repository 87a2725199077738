package com.dornelin.spacetime.friend;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Sends the signed-in user's id and hands the raw reply to the owning fragment.
 */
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
    public h0 getPostBody(w.a builder1)
    {
        logI("OnLineFriendNetWork", "-------------------userId = " + PreferenceUtils.getUser(mContext).getUserId());
        // getUser must return a stored user, or this throws before the request is sent.
        builder1.a("userId", PreferenceUtils.getUser(mContext).getUserId());
        return builder1.a();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.selectFriendByMasterUserIdUrl;
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error)
    {
        // Failures are only logged; the fragment never gets a message, so it must not wait for
        // one.
        logI("OnLineFriendNetWork", "-------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2)
    {
        logI("OnLineFriendNetWork", "-------------------data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(13089, responseText);
    }
}
