/*
 * Runs a fuzzy search for dubbed audio by text and returns the raw result as message 0. initData
 * stores the search text, and getPostBody sends it with the stored session id. The response goes
 * to a Handler if one was given to the constructor; otherwise the context must be a BaseActivity,
 * which receives it. Failures are only logged, so the caller gets nothing on error.
 */
package com.dornelin.spacetime.network2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 模糊查找配音
 */

public class SearchDuppNetWork extends BaseNetWork {

    private String searchText;
    private Handler handler;

    public SearchDuppNetWork(Context context) {
        super(context);
    }

    /**
     * Passing a handler sends the result there, so the context does not need to be cast to
     * BaseActivity.
     */
    public SearchDuppNetWork(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("searchText", searchText);
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findDubbedByFuzzyUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be the search String; getPostBody sends it as searchText.
        searchText = (String) params[0];
        Log.i("SearchDuppNetWork", "------------------text = " + searchText);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        Log.i("SearchDuppNetWork", "------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        Log.i("SearchDuppNetWork", "------------------data = " + data);
        if (handler != null) {
            CommonUtils.sendMessage(handler, 0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
    }
}
