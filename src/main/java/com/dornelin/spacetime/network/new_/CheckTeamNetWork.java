/*
 * Asks the server for the current user's team by posting the stored session id and a date string
 * that Utils.timedate3 builds from the current time. The raw response data goes to the hosting
 * BaseFragment as message 14727.
 */
package com.dornelin.spacetime.network.new_;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckTeamNetWork extends BaseNetWork {

    public CheckTeamNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("Team", "--------------check_data = " + data);
        ((BaseFragment)mFragment).sendMessage(14727, data);
    }

    /**
     * Failures are only logged, so the fragment gets no message and must not wait for one.
     */
    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("Team", "--------------check_error = " + getError(e, error));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findUserToTeam";
    }

    /**
     * Takes no arguments; the request depends only on stored session data and the clock.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        // The date is built when the body is built, not when this object is created.
        build.add("date", Utils.timedate3(System.currentTimeMillis()));
        return build.build();
    }
}
