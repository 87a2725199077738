/*
 * Fetches the guess index page for a fragment, posting only the session id. It reads the id
 * straight from the "jessionId" preference and delivers the raw requestString or errorMessage
 * through sendMessageWithArgs, with both extra arguments 0. With no fragment attached the result
 * is discarded.
 */
package com.dornelin.spacetime.request;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GuessInfoNetWork extends BaseNetWork {

    public GuessInfoNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewGuessIndexPage2Url;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // Whatever isEmpty flags is sent as "", so the field is always present.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        // The first extra argument is 0 here, while GuessSubmitNetWork passes 1 to the same
        // method.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(0, requestString, 0, 0);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(1, errorMessage, 0, 0);
    }
}
