/*
 * Fetches the users who shared or admired one dynamic, chosen by a flag. initData takes the flag
 * and then the dynamic id, and getUrl picks the share or admire endpoint from the flag. The body
 * carries the id and the jessionId. Results go to the owning fragment with tag 25921 and errors
 * with tag 1.
 */
package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 动态分享详情/赞详情
 */

public class DynamicShareAndZanNetWork extends BaseNetWork {
    private String dynamicId;
    private boolean isShare;

    public DynamicShareAndZanNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... data) {
        // The first argument must be a non-null Boolean: true selects the share list and false the
        // admire list.
        isShare = (boolean) data[0];
        dynamicId = (String) data[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("dynamicId", dynamicId);
        builder.add("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return isShare ? ApiEndpoints.findDynamicShareUserUrl : ApiEndpoints.findDynamicAdmireUserUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        // This log runs after the message is sent, so a failed cast on the line above skips it.
        logI("GetDynamicShareAndZanNetWork", "----------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse) {
        logI("GetDynamicShareAndZanNetWork", "----------------------data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(25921, responseText);
    }
}
