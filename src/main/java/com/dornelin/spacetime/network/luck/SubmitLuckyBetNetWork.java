/*
 * Submits a lucky-number bet: the value, type and optional number captured by initData are posted
 * with the stored jessionId. The reply reaches the hosting activity with code 0 on success, or
 * with code 1 and the error text on failure.
 */
package com.dornelin.spacetime.network.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * description : 上传幸运数字
 */
public class SubmitLuckyBetNetWork extends BaseNetWork {

    private String luckyNum, luckyVal, type;

    public SubmitLuckyBetNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.buyLuckyInfo4Url;
    }

    @Override
    protected void initData(Object... params) {
        // Arguments are positional, all Strings: number, then value, then type; the number may be
        // empty.
        luckyNum = (String) params[0];
        luckyVal = (String) params[1];
        type = (String) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // luckyNum is left out of the form when isEmpty reports it empty, while luckyVal and type
        // are always added, so a request may carry only a value and a type.
        if (!isEmpty(luckyNum)) builder.add("luckyNum", luckyNum);
        builder.add("luckyVal", luckyVal);
        builder.add("type", type);
        return builder.build();
    }
}
