/*
 * Fetches a countdown value for a fragment and forwards the full response body, result rather than
 * data, to the BaseFragment as message 88996. Failures are dropped, and no request parameters are
 * taken.
 */
package com.dornelin.spacetime.network.match;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.Response;

public class GetMatchTimeNetWork extends BaseNetWork {

    public GetMatchTimeNetWork(Fragment fragment) {
        super(fragment);
        // Download mode is set in the constructor, so it applies to every request made by this
        // instance.
        setDownload(true);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetMatchTimeNetWork","--------------------result = " + result);
        ((BaseFragment)mFragment).sendMessage(88996,result);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void initData(Object... values) {

    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/test/testRest/testService/countdown";
    }
}
