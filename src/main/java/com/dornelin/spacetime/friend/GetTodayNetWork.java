/*
 * Queries user page data with an isToDay flag and the session id, and can only be built from a
 * Fragment. initData sets the flag from its first argument before getPostBody adds it. The
 * BaseFragment receives the reply with code 0 and the error text with code 1.
 */
package com.dornelin.spacetime.friend;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/*
*	描述:
*  最新的信息
*/

public class GetTodayNetWork extends BaseNetWork{

    private String isToDay;

    public GetTodayNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("isToDay",isToDay);
        builder.add("jessionId", PreferenceUtils.getJessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findUserPageVoUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a String. It is added to the form as given.
        isToDay = (String)args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        ((BaseFragment)mFragment).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        ((BaseFragment)mFragment).sendMessage(0, data);
    }
}
