/*
 * Requests the judge list by posting a fixed role type. The raw result goes back to the host
 * fragment.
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
 * 获取评委
 */

public class GetJudgesNetWork extends BaseNetWork {

    public GetJudgesNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findUserRoleUrl;
    }

    @Override
    protected void initData(Object... args) {
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        // "1" is the only role type this request ever asks for.
        formBody.add("type", "1");
        return formBody.build();
    }

    /**
     * Errors go under code 1 and data under 395, both to a BaseFragment host.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("GetJudgesNetWork", "-------------------error = " + getError(e, message));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, message));
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("GetJudgesNetWork", "-------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(395, data);
    }

}
