package com.dornelin.spacetime.request;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Requests a generated forecast whose type depends on the caller. Success uses code 327 on the
 * fragment or the activity.
 */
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
     * No args are read, so the request depends only on the session id and the kind of caller.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        // Fragment callers forecast guesses, activity callers immediate awards
        builder.a("type", mFragment != null ? "GUESS" : "IMMEDIATE");
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        logI("CreateForecastNetWork", "-----------data = " + data);
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(327, data);
        else
            ((BaseActivity) mContext).sendMessage(327, data);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
        else
            ((BaseActivity) mContext).sendMessage(1, getError(e, errorMessage));
    }
}
