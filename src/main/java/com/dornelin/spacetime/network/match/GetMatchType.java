/*
 * Posts a fixed type of ZDBS to the competition attribute endpoint and passes the response data to
 * the owning BaseFragment as message 8521. Failures produce no message, and initData takes no
 * arguments.
 */
package com.dornelin.spacetime.network.match;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetMatchType extends BaseNetWork {

    /**
     * Only a Fragment constructor exists, so mFragment is the delivery target that onResponse
     * casts.
     */
    public GetMatchType(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetMatchType","---------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(8521,data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void initData(Object... values) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The type value is the same for every instance and every call.
        builder.add("type","ZDBS");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findCompetitionAttrByOrderDesc";
    }
}
