/*
 * Loads the judges' discussion with an empty form and no arguments. The raw result goes back to
 * the host fragment.
 */
package com.dornelin.spacetime.network4;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 评委讨论
 */

public class GetJudgesDiscussNetWork extends BaseNetWork {

    public GetJudgesDiscussNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findRoleCommentUrl;
    }

    @Override
    protected void initData(Object... args) {
    }

    /**
     * No fields are added: neither a session id nor a date is sent.
     */
    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        return formBody.build();
    }

    /**
     * The fragment host gets error text under 4422 and data under 4421, and must be a
     * BaseFragment.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("GetJudgesDiscussNetWork", "-------------------error = " + getError(e, message));
        ((BaseFragment)mFragment).sendMessage(4422, getError(e, message));
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("GetJudgesDiscussNetWork", "-------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(4421, data);
    }

}
