/*
 * Runs a fuzzy text search for dubbing audio by posting the search text with the stored session
 * id. Results are delivered as message 0, either through a Handler supplied at construction or,
 * when none was given, to the hosting activity. Failures are only logged.
 */
package com.dornelin.spacetime.network.media_edit;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 配音搜索
 */
public class SearchDuppNetWork extends BaseNetWork {
    private String text;
    private Handler mHandler;

    public SearchDuppNetWork(Context c) {
        super(c);
    }

    /**
     * Use this constructor when the caller is not a BaseActivity; in onResponse a non-null handler
     * takes priority over the context.
     */
    public SearchDuppNetWork(Context c, Handler h) {
        super(c);
        mHandler = h;
    }

    protected void onResponse(Call call, String status, String data, Response response) {
        Log.i("SearchDuppNetWork", "------------------data = " + data);
        if (mHandler != null) {
            Utils.sendMessage(mHandler, 0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
    }

    protected void onFailure(Call call, Exception e, String error) {
        Log.i("SearchDuppNetWork", "------------------error = " + getError(e, error));
    }

    protected void initData(Object... params) {
        text = (String) params[0];
        Log.i("SearchDuppNetWork", "------------------text = " + text);
    }

    public RequestBody getPostBody(FormBody.Builder builder) {
        // text comes from params[0] in initData, so initData must have run before the body is
        // built.
        builder.add("searchText", text);
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/findDubbedByFuzzy";
    }
}
