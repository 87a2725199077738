/*
 * Fetches admire data for a common item, identified by id and type, and reports only to a
 * fragment. initData sets commonId and type, which are posted without changes. The result goes to
 * the BaseFragment as message 83849, or getError's text goes as message 1 on failure.
 */
package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class VoteLoader extends BaseNetWork {
    private String commonId, type;

    /**
     * This is the only constructor, and both callbacks cast mFragment to BaseFragment.
     */
    public VoteLoader(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonId", commonId);
        builder.add("type", type);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findCommonAdmireVoUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both params must be Strings; they go into the form without any empty check.
        commonId = (String) params[0];
        type = (String) params[1];
    }

    @Override
    protected boolean isOld() {
        // Overrides the base class hook to return true for this request.
        return true;
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("GetOpusVotesNewWork", "----------------error = " + getError(e, errorMsg));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("GetOpusVotesNewWork", "----------------data = " + msg);
        ((BaseFragment)mFragment).sendMessage(83849, msg);
    }
}
