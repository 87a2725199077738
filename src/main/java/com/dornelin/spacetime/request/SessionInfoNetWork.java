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
 * Fetches from findGuessImmediateUrl with the session id. Usable from either a fragment or an
 * activity.
 */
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
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        // A set fragment receives the reply. Otherwise mContext must be a BaseActivity. Codes are
        // 0 and 1 either way.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, data);
        else
            ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
        else
            ((BaseActivity) mContext).sendMessage(1,  getError(e, errorMessage));
    }
}
