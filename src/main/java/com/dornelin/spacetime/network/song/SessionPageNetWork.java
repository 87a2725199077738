package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.Call;
import l.FormBody;
import l.RequestBody;
import l.Response;

/**
 * Pages the current user's songs using the session id. Replies carry arg 0, which separates them
 * from arg-1 replies such as deletion and guessing on codes 0 and 1.
 */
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
        // Both parameters must be boxed Integers: page number first, then page size.
        this.pageNo = (int) params[0];
        this.pageSize = (int) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id goes out as an empty field.
        builder.a("jessionId", isEmpty(jessionid) ? "" : jessionid);
        builder.a("pageNo", "" + pageNo);
        builder.a("pageSize", "" + pageSize);
        return builder.a();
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
