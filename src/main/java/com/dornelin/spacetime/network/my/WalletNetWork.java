/*
 * Fetches the user's gift earnings for the wallet screen. The request carries only the session id
 * and needs no initData arguments. The raw data string goes back to the WalletFragment passed to
 * the constructor.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.WalletFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：钱包接口
 */

public class WalletNetWork extends BaseNetWork {

    public WalletNetWork(Fragment fragment) {
        super(fragment);
    }

    /**
     * mFragment must be a WalletFragment or the cast throws. The result is delivered with message
     * code 0 and the unparsed data string.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("WalletNetWork", "----------result = " + result);
        logI("WalletNetWork", "----------data = " + data);
        ((WalletFragment) mFragment).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    /**
     * No parameters are needed, so any arguments passed here are ignored.
     */
    @Override
    protected void initData(Object... obj) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // The session id is the whole body. An empty stored value is sent as an empty string
        // rather than left out.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectUserGiftProfit";
    }
}
