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
 * Loads the guess index page for a fragment. With no fragment the reply is dropped.
 */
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
    public h0 getPostBody(w.a builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports true, an empty jessionId is still sent.
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected void onResponse(j_2 call, String requestString, String data, i0 response) {
        // The third argument is 0 here and 1 in GuessSubmitNetWork. requestString is forwarded,
        // not data.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(0, requestString, 0, 0);
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(1, errorMessage, 0, 0);
    }
}
