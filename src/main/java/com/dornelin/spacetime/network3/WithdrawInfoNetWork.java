/*
 * Fetches account information with only the stored session id, and delivers the reply as message
 * 12820 to either a WithdrawInfoFragment or an activity. The constructor used sets fromFragment,
 * which onResponse checks to choose the target. initData reads no arguments, and onFailure has an
 * empty body, so a failure sends no message.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.WithdrawInfoFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 功能：实现钱包的网络请求
 */
public class WithdrawInfoNetWork extends BaseNetWork {

    /**
     * 0 marks the fragment constructor and 1 the context constructor; the fragment constructor
     * writes 0 again, which matches this initial value.
     */
    int fromFragment = 0;


    public WithdrawInfoNetWork(Context context) {
        super(context);
        fromFragment = 1;

    }

    public WithdrawInfoNetWork(Fragment fragment) {
        super(fragment);
        fromFragment = 0;
    }

    @Override
    protected void initData(Object... parms) {
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectAccountByUserIdUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {

    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("WalletNetWork", "----------result = " + jsonStr);
        logI("WalletNetWork", "----------data = " + data);

        // The target is chosen by the constructor flag rather than by testing mFragment. The
        // fragment path casts to WithdrawInfoFragment, so any other fragment class throws
        // ClassCastException.
        if (fromFragment == 0) {
            ((WithdrawInfoFragment) mFragment).sendMessage(12820, data);
        } else {
            ((BaseActivity) mContext).sendMessage(12820, data);
        }

    }
}
