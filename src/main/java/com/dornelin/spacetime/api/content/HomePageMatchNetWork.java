/*
 * Loads one page of home page matches, 30 rows at a time, adding the stored user's id when there
 * is one. The response and error codes depend on the owner: a fragment gets message 2 or 1, an
 * activity gets message 1402 or 8895.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class HomePageMatchNetWork extends BaseNetWork {

    private int pageNo;

    public HomePageMatchNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        // The param must be a boxed Integer page number.
        pageNo = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "30");
        User user = PreferenceUtils.getUser(mContext);
        // userId is sent only when a stored user exists and its id is not empty; otherwise the
        // request carries no userId.
        if (user != null && !isEmpty(user.getUserId())) {
            builder.add("userId", user.getUserId());
        }
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("HomePageMatchNetWork", "---------------data = " + obj);
        // The fragment path expects a BaseFragment; without a fragment, mContext must be a
        // BaseActivity.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(2, obj);
        else
            ((BaseActivity) mContext).sendMessage(1402, obj);
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        // Failure codes also differ by owner: the fragment gets message 1, the activity message
        // 8895.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(error, errorMsg));
        else
            ((BaseActivity) mContext).sendMessage(8895, getError(error, errorMsg));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.HOME_PAGE_MATCH;
    }
}
