package com.dornelin.spacetime.network4;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/**
 * Takes no arguments and sends only the stored session id and the current date.
 */
public class CheckDateNetWork extends BaseNetWork {

    public CheckDateNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected boolean isOld(){
        return true;
    }
    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewUserToTeamUrl;
    }

    @Override
    protected void initData(Object... args) {

    }

    @Override
    public h0 getPostBody(w.a formBody) {
        formBody.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // The date is formatted by CommonUtils.formatDate from the device clock when the body is
        // built.
        formBody.a("date", CommonUtils.formatDate(System.currentTimeMillis()));
        return formBody.a();
    }

    /**
     * Errors go out as 14728 and data as 14727. The fragment is preferred; without it, mContext
     * must be a BaseActivity.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String message) {
        logI("Team", "--------------check_error = " + getError(e, message));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage6(14728, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage2(14728, getError(e, message));
        }
    }

    @Override
    protected void onResponse(j_2 call, String errMsg, String data, i0 response) {
        logI("Team", "--------------check_data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage6(14727, data);
        } else {
            ((BaseActivity) mContext).sendMessage2(14727, data);
        }
    }

}
