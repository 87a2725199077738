package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Loads admire data for one commonId and type. Only a fragment constructor exists, and both
 * callbacks cast mFragment to BaseFragment.
 */
public class VoteLoader extends BaseNetWork {
    private String commonId, type;

    public VoteLoader(Fragment fragment) {
        super(fragment);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        builder.a("commonId", commonId);
        builder.a("type", type);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findCommonAdmireVoUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both params are required strings, and no default replaces empty values.
        commonId = (String) params[0];
        type = (String) params[1];
    }

    /**
     * The only request among these that returns true from isOld.
     */
    @Override
    protected boolean isOld() {
        return true;
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        logI("GetOpusVotesNewWork", "----------------error = " + getError(e, errorMsg));
        ((BaseFragment)mFragment).sendMessage6(1, getError(e, errorMsg));
    }

    /**
     * Success is message 83849; failure is message 1.
     */
    @Override
    protected void onResponse(j_2 call, String response, String msg, i0 encrypted) {
        logI("GetOpusVotesNewWork", "----------------data = " + msg);
        ((BaseFragment)mFragment).sendMessage6(83849, msg);
    }
}
