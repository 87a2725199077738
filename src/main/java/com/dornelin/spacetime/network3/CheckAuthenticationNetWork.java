/*
 * Asks the server for the current user's authentication status and sends only the stored session
 * id. The response data is parsed with Gson into an AuthenticationStatus and passed to the
 * fragment if one was given, otherwise to the activity, as message 99665. Failures go by the same
 * route as message 1 with the error text. No initData arguments are read.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.AuthenticationStatus;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 查询认证
 */

public class CheckAuthenticationNetWork extends BaseNetWork {

    public CheckAuthenticationNetWork(Fragment fragment) {
        super(fragment);
    }

    public CheckAuthenticationNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string.
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchAuthUrl;
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, msg));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        // Parsing runs before the log and the dispatch, so malformed JSON throws a Gson syntax
        // exception here and no message is sent.
        AuthenticationStatus status = getGson().fromJson(data, AuthenticationStatus.class);
        logI("CheckAuthenticationNetWork", "-------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(99665, status);
        } else {
            ((BaseActivity) mContext).sendMessage(99665, status);
        }
    }
}
