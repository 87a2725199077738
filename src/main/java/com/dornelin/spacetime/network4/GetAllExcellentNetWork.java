/*
 * Fetches every excellent work with nothing but the session id in the form. The raw response or
 * error text goes to the fragment when one was given, otherwise to the BaseActivity context.
 */
package com.dornelin.spacetime.network4;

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

/**
 * 获取所有优秀作品
 */

public class GetAllExcellentNetWork extends BaseNetWork {

    public GetAllExcellentNetWork(Context context) {
        super(context);
    }

    public GetAllExcellentNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findTeamMatchTagIsGoodVoUrl;
    }

    /**
     * No arguments are read; the request depends only on the stored session id.
     */
    @Override
    protected void initData(Object... args) {
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return formBody.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("GetAllExcellentNetWork", "--------------------error = " + getError(e, message));
        // Code 1 carries the error text to the fragment, or to the activity when mFragment is
        // null.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        // The unparsed data string is forwarded under 1402 for the host to decode.
        logI("GetAllExcellentNetWork", "--------------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1402, data);
        } else {
            ((BaseActivity) mContext).sendMessage(1402, data);
        }
    }

}
