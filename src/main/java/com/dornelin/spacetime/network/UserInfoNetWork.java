/*
 * Requests the current user's info by appending the stored session id to the user-info URL. The
 * reply msg goes to the owning fragment as message 9537, and the error text as message 1. Only a
 * fragment constructor exists, and both callbacks cast mFragment.
 */
package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Response;
import okhttp3.Call;

public class UserInfoNetWork extends BaseNetWork {

    public UserInfoNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.userInfoUrl + PreferenceUtils.getString(mContext, "jessionId");
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        ((BaseFragment) mFragment).sendMessage(9537, msg);
    }
}
