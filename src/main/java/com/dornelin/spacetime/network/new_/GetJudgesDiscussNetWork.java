/*
 * Loads role comments by posting an empty form. The raw data goes to the hosting BaseFragment as
 * message 4421, and the error text as message 4422.
 */
package com.dornelin.spacetime.network.new_;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetJudgesDiscussNetWork extends BaseNetWork{

    public GetJudgesDiscussNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetJudgesDiscussNetWork", "-------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(4421, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetJudgesDiscussNetWork", "-------------------error = " + getError(e, error));
        ((BaseFragment)mFragment).sendMessage(4422, getError(e, error));
    }

    /**
     * Arguments are ignored, and no session id is added to this request.
     */
    @Override
    protected void initData(Object... args) {}

    @Override
    protected String getUrl() {
        return "http://www.appserver.example/api/user/userRest/userInfoService/findRoleComment";
    }

    /**
     * No fields are added, so the POST form is empty.
     */
    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        return build.build();
    }
}
