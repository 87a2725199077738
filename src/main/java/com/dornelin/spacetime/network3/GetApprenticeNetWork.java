/*
 * Fetches a user's apprentice list by posting the plain userId. The constructor sets the userId,
 * and initData replaces it with objects[0]. The data goes as message 0 to the fragment when set,
 * otherwise to the hosting activity. onFailure is empty, so an error sends no message.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 查看徒弟列表
 */

public class GetApprenticeNetWork extends BaseNetWork {

    private String userId;

    public GetApprenticeNetWork(Fragment fragment, String userId) {
        super(fragment);
        this.userId = userId;
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("userId", userId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getUserApprenticeUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // This overwrites the constructor value, so the id that is posted is the one from
        // initData.
        userId = (String) objects[0];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {

    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("GetApprenticeNetWork", "--------------------------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
    }

}
