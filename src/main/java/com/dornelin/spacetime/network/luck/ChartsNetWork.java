/*
 * Posts one chartsDate to the shop lucky-message endpoint along with the stored jessionId and
 * forwards the result to the hosting activity. initData must run before getPostBody, because the
 * body reads the date that initData captures. On success the raw response text goes out with code
 * 0; on failure getError's text goes out with code 1.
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

public class ChartsNetWork extends BaseNetWork {

    private String chartsDate;

    public ChartsNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findShopLuckyMsg4Url;
    }

    @Override
    protected void initData(Object... params) {
        // Only the first argument is read, and it must be a String or the cast throws
        // ClassCastException.
        chartsDate = (String) params[0];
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
        builder.add("chartsDate", chartsDate);
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }
}
