package com.dornelin.spacetime.network2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.w;
import l.h0;
import l.j_2;
import l.i0;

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
     * With a handler, results go to it. Otherwise the context must be a BaseActivity.
     */
    public SearchDuppNetWork(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // searchText comes from params[0] of initData.
        builder.a("searchText", searchText);
        builder.a("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findDubbedByFuzzyUrl;
    }

    @Override
    protected void initData(Object... params) {
        searchText = (String) params[0];
        Log.i("SearchDuppNetWork", "------------------text = " + searchText);
    }

    /**
     * Failures are only logged, so the caller receives no message.
     */
    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        Log.i("SearchDuppNetWork", "------------------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String resultBody, String data, i0 response) {
        Log.i("SearchDuppNetWork", "------------------data = " + data);
        // The handler takes priority over the activity, and both use message code 0.
        if (handler != null) {
            CommonUtils.sendMessage(handler, 0, data);
        } else {
            ((BaseActivity) mContext).sendMessage(0, data);
        }
    }
}
