/*
 * Loads the immediate guess info, posting just the session id from PreferenceUtils.getSessionId.
 * It can be owned by a fragment or a context. The callbacks check mFragment first and otherwise
 * cast mContext to BaseActivity, so a context-built instance needs a BaseActivity. Data is
 * delivered as message 0, errors from getError as message 1.
 */
package com.dornelin.spacetime.request;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class SessionInfoNetWork extends BaseNetWork {
    public SessionInfoNetWork(Context context) {
        super(context);
    }

    public SessionInfoNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findGuessImmediateUrl;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Takes the id from getSessionId rather than reading the "jessionId" preference directly,
        // and adds no empty-string fallback of its own.
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, data);
        else
            ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
        else
            ((BaseActivity) mContext).sendMessage(1,  getError(e, errorMessage));
    }
}
