/*
 * Fetches the match types by posting a fixed type value and forwards the raw response to the
 * hosting BaseFragment as message 8521. A failed request sends no message.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GetMatchTypeNetWork extends BaseNetWork {

    public GetMatchTypeNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.MATCH_TYPE;
    }

    /**
     * No params are read, so every call sends the same request.
     */
    @Override
    protected void initData(Object... params) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // "ZDBS" is the only form field sent.
        builder.add("type", "ZDBS");
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        // The fragment passed in must be a BaseFragment, or the cast fails.
        logI("GetMatchType", "---------------data = " + obj);
        ((BaseFragment) mFragment).sendMessage(8521, obj);
    }

    /**
     * The fragment gets no callback on failure.
     */
    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {

    }
}
