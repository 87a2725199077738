/*
 * Posts to the login record endpoint without overriding getPostBody, so the request body comes
 * from BaseNetWork. Its callbacks and initData are empty, so the outcome is ignored.
 */
package com.dornelin.spacetime.network.new_;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Call;
import okhttp3.Response;

public class JudgesDiscussNetWork extends BaseNetWork{

    public JudgesDiscussNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void initData(Object... args) {

    }



    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/addLoginRecord";
    }


}
