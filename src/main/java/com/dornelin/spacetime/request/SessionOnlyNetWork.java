/*
 * Loads the size-guess state for a fragment by posting only the session id. A successful reply is
 * posted to the fragment as message 8979, not the 0 that most sibling requests use, and failures
 * as message 1 via getError. If mFragment is null, both callbacks do nothing and the result is
 * lost.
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

public class SessionOnlyNetWork extends BaseNetWork {

    public SessionOnlyNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findGuessSizeUrl;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(8979, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
    }
}
