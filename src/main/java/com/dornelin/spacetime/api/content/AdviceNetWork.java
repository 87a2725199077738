/*
 * Submits user feedback from a Fragment. The telephone comes from the stored user, the caller
 * supplies three optional text fields, and the stored session id is added. The result is sent to
 * the fragment when one was given, otherwise to the activity context: message 0 for the server
 * data, message 1 for the error text.
 */
package com.dornelin.spacetime.api.content;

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

public class AdviceNetWork extends BaseNetWork {

    /**
     * All three are optional; getPostBody leaves out any of them for which isEmpty is true.
     */
    private String address, adviceText, argument;

    public AdviceNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.ADVICE;
    }

    @Override
    protected void initData(Object... params) {
        // The positional order is address, adviceText, argument; each slot must exist and hold a
        // String or null.
        address = (String) params[0];
        adviceText = (String) params[1];
        argument = (String) params[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The telephone is added only when a stored user exists. The "" + prefix turns whatever
        // getTelephone returns into text.
        if (PreferenceUtils.getUser(mContext) != null)
            builder.add("telephone", "" + PreferenceUtils.getUser(mContext).getTelephone());
        // Empty fields are dropped from the form entirely rather than sent blank.
        if (!isEmpty(address))
            builder.add("address", address);
        if (!isEmpty(adviceText))
            builder.add("adviceText", adviceText);
        if (!isEmpty(argument))
            builder.add("argument", argument);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // An empty session id is sent as an empty string, so the jessionId field is always
        // present.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        // mFragment is set by the Fragment constructor and must be a BaseFragment; otherwise
        // mContext must be a BaseActivity.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, obj);
        else
            ((BaseActivity) mContext).sendMessage(0, obj);
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        // Failures use the same routing as responses, with message 1.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(error, errorMsg));
        else
            ((BaseActivity) mContext).sendMessage(1, getError(error, errorMsg));
    }

}
