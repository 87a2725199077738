/*
 * Loads the account details used for a withdrawal and delivers them to whichever screen created
 * the request. The constructor chosen sets tab, and onResponse reads tab to pick the receiver. The
 * body carries only the session id.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.my.WithdrawInfoFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：提现详情网络请求
 */

public class WithdrawInfoNetWork extends BaseNetWork {

    /**
     * 0 means the receiver is a WithdrawInfoFragment and 1 means a BaseActivity. Only the
     * constructors set it.
     */
    int tab = 0;

    public WithdrawInfoNetWork(Context context) {
        super(context);
        tab = 1;
    }

    public WithdrawInfoNetWork(Fragment fragment) {
        super(fragment);
        tab = 0;
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("WalletNetWork", "----------result = " + result);
        logI("WalletNetWork", "----------data = " + data);
        // Both receivers get the same message code and the raw data string. The cast throws if the
        // host is not of the type tab implies.
        if (tab == 0) {
            ((WithdrawInfoFragment) mFragment).sendMessage(12820, data);
        } else {
            ((BaseActivity) mContext).sendMessage(12820, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... obj) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // jessionId is always added, falling back to an empty string.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/selectAccountByUserId";
    }
}
