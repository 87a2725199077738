/*
 * Asks for pending team invitations using the stored session id. Only a fragment host receives
 * results, and failures are written to the log alone.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 获取邀请
 */

public class GetInvitationNetWork extends BaseNetWork {

    /**
     * The base is built from the fragment, and mContext is then set explicitly so the session id
     * can be read from preferences.
     */
    public GetInvitationNetWork(Fragment mFragment, Context mContext) {
        super(mFragment);
        this.mContext = mContext;
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findWaitUserToTeamUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Replaces mContext again, so the first argument must be a Context.
        mContext = (Context) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return formBody.build();
    }

    /**
     * Nothing is sent to the host on failure, so a waiting screen gets no error message.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("GetInvitationNetWork", "--------------error = " + getError(e, message));
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        // The cast requires mFragment to be a BaseFragment; data is sent unparsed under 205125.
        logI("GetInvitationNetWork", "--------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(205125, data);
    }

}
