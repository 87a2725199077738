/*
 * Requests one page of the user's songs from the getUserSong endpoint. initData records the page
 * number and size, and getPostBody sends the stored session id followed by both page values.
 * Results reach the hosting BaseActivity through sendMessageWithArg with extra argument 0: code 0
 * with the error code on response, code 1 with the error text on failure.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SessionPageNetWork extends BaseNetWork {

    private int pageNo, pageSize;

    public SessionPageNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.getUserSongUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Positions 0 and 1 must hold boxed Integers; a null or a value of another type fails at
        // the cast.
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionid) ? "" : jessionid);
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + pageSize);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessageWithArg(1, error, 0);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessageWithArg(0, errCode, 0);
    }
}
