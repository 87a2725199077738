/*
 * Asks the server to generate a forecast, taking no arguments and sending only the session id and
 * a type flag. The constructor used decides both the type sent and where the reply is delivered: a
 * fragment-bound instance reports to the fragment, a context-bound one to a BaseActivity. The raw
 * data is logged and then posted as message 327; failures go as message 1.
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

public class CreateForecastNetWork extends BaseNetWork {

    public CreateForecastNetWork(Fragment fragment) {
        super(fragment);
    }

    public CreateForecastNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findGenerateForecastUrl;
    }

    /**
     * No parameters are needed, so any arguments passed are ignored.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        // Fragment callers forecast guesses, activity callers immediate awards
        builder.add("type", mFragment != null ? "GUESS" : "IMMEDIATE");
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        logI("CreateForecastNetWork", "-----------data = " + data);
        // This is the same fragment-or-activity test as the type flag, so a "GUESS" request always
        // reports to a fragment and an "IMMEDIATE" request to the activity.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(327, data);
        else
            ((BaseActivity) mContext).sendMessage(327, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
        else
            ((BaseActivity) mContext).sendMessage(1, getError(e, errorMessage));
    }
}
