package com.dornelin.spacetime.request;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Fetches from findGuessSizeUrl with only the session id. initData takes no args.
 */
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
    public h0 getPostBody(w.a builder) {
        builder.a("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        // Success uses code 8979, not 0. Replies are delivered only when a fragment is set.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(8979, data);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
    }
}
