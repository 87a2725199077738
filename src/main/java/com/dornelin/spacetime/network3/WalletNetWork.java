/*
 * Requests wallet data for a user id from a fragment. getPostBody sends the user id as a plain
 * form field, with no session id and no encryption. Returned data goes to the fragment as message
 * 0, and the error text as message 1.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 功能：实现钱包的网络请求
 */
public class WalletNetWork extends BaseNetWork {
    private String userId;

    public WalletNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        // parms[0] must be a String; it is the only argument read.
        userId = (String) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.walletUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("userId", userId);
        logI("WalletNetWork", "----------userId = " + userId);

        return builder.build();
    }

    /**
     * Only a fragment constructor exists, so mFragment is the sole target and must be a
     * BaseFragment.
     */
    @Override
    protected void onFailure(Call call, Exception e, String result) {
        logI("WalletNetWork", "----------error = " + getError(e, result));
        ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("WalletNetWork", "----------result = " + jsonStr);
        logI("WalletNetWork", "----------data = " + data);
        ((BaseFragment) mFragment).sendMessage(0, data);
    }
}
