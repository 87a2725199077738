/*
 * Posts the stored session id and today's formatted date to the new-user-to-team endpoint, and
 * needs no arguments. The response or error text goes to the host fragment when one is set,
 * otherwise to the BaseActivity context.
 */
package com.dornelin.spacetime.network4;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class CheckDateNetWork extends BaseNetWork {

    public CheckDateNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * Always true; what the flag changes is decided by BaseNetWork.
     */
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
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // The date is taken from the device clock at the moment the body is built, in whatever
        // format CommonUtils.formatDate produces.
        formBody.add("date", CommonUtils.formatDate(System.currentTimeMillis()));
        return formBody.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("Team", "--------------check_error = " + getError(e, message));
        // The fragment wins when present. The activity branch runs only when mFragment is null,
        // and then mContext must be a BaseActivity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(14728, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(14728, getError(e, message));
        }
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        // Success sends the raw data under 14727, and failure sends the error text under 14728.
        logI("Team", "--------------check_data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(14727, data);
        } else {
            ((BaseActivity) mContext).sendMessage(14727, data);
        }
    }

}
