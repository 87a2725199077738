/*
 * Logs the user out on the server, then out of the EMClient chat session, and wipes the stored
 * login state. No body is built. The session id is appended to the URL as a query parameter. On
 * success four preference keys are cleared, then message 801 goes to AppSetFragment or the
 * activity. On failure message 1 carries the error, and the stored state is left as it was.
 */
package com.dornelin.spacetime.network3;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.AppSetFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;
import com.hyphenate.chat.EMClient;

import okhttp3.Response;

/**
 * 退出登录
 */

public class ExitLoginNetWork extends BaseNetWork {

    public ExitLoginNetWork(Fragment fragment) {
        super(fragment);
    }

    public ExitLoginNetWork(Activity activity) {
        super(activity);
    }

    @Override
    protected String getUrl() {
        logI("ExitLoginNetWork", "------url = " + ApiEndpoints.exitSystemUrl);
        // The stored session id is appended as-is, with no URL encoding.
        return ApiEndpoints.exitSystemUrl + "?jessionId=" +
                PreferenceUtils.getString(mContext, "jessionId");
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("ExitLoginNetWork", "-------error = " + error);
        if (mFragment != null) {
            ((AppSetFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("ExitLoginNetWork", "-------result = " + result);
        logI("ExitLoginNetWork", "-------data = " + data);

        // Chat logout runs before the preferences are cleared and before the UI is told.
        EMClient.getInstance().logout(true);

        // The session id is cleared after the URL that used it has already been built and sent.
        PreferenceUtils.clearPrefs(mContext, "User");
        PreferenceUtils.clearPrefs(mContext, "isLogin");
        PreferenceUtils.clearPrefs(mContext, "isIMLogin");
        PreferenceUtils.clearPrefs(mContext, "jessionId");
        if (mFragment != null) {
            ((AppSetFragment) mFragment).sendMessage(801, data);
        } else {
            ((BaseActivity)mContext).sendMessage(801, data);
        }
    }
}
