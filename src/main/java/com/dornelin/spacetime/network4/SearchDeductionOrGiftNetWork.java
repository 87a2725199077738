/*
 * Queries the deduction and gift records using the session id and today's date. The raw result
 * goes to the host fragment when set, otherwise to the BaseActivity context.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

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

public class SearchDeductionOrGiftNetWork extends BaseNetWork {

    public SearchDeductionOrGiftNetWork(Context mContext) {
        super(mContext);
    }

    public SearchDeductionOrGiftNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAsAdmireUserUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Overwrites mContext with args[0], even on a fragment-built instance, so the first
        // argument must be a Context. The session id is then read through that context.
        mContext = (Context) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // The date comes from the device clock when the body is built.
        formBody.add("date", CommonUtils.formatDate(System.currentTimeMillis()));
        return formBody.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String message) {
        // The message is sent first and logged afterwards. Code 1 carries the error and 25991 the
        // data.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
        logI("SearchDeductionOrGiftNetWork", "------------error = " + getError(e, message));
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(25991, data);
        } else {
            ((BaseActivity) mContext).sendMessage(25991, data);
        }
        logI("SearchDeductionOrGiftNetWork", "------------data = " + data);
    }

}
