/*
 * Posts just the stored session id and sends the response text to MyFragment as message 0. No
 * arguments are needed, so initData is left empty. An empty string is substituted when isEmpty
 * reports the stored jessionId as empty.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.MyFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyNetWork extends BaseNetWork {
    public MyNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        logI("MyNetWork", "-----result = " + result);
        // mFragment must be a MyFragment; any other host fails the cast below.
        logI("MyNetWork", "-----msg = " + msg);
        ((MyFragment) mFragment).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        // Failures are only logged, using the exception message when msg is empty.
        logI("MyNetWork", "---------error = " + (isEmpty(msg) ? e.getMessage() : msg));

    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/register";
    }
}
