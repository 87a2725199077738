/*
 * Requests user roles with the form field type fixed to "1" and no session id added. The raw data
 * goes to the hosting BaseFragment as message 0, and the error text as message 1.
 */
package com.dornelin.spacetime.network.new_;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetJudgesNetWork extends BaseNetWork{

    public GetJudgesNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * EditTeamNameNetWork also reports its errors as code 1, so a fragment running both requests
     * cannot tell their failures apart by code alone.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetJudgesNetWork", "-------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetJudgesNetWork", "-------------------error = " + getError(e, error));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... args) {}

    @Override
    protected String getUrl() {
        return "http://www.appserver.example/api/user/userRest/userInfoService/findUserRole";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        // type is the only field and is fixed, so callers cannot choose another filter through
        // initData.
        build.add("type", "1");
        return build.build();
    }
}
