/*
 * Pins or unpins a dynamic post: the id and flag from initData are posted with the session id. On
 * success the activity receives code 8517 with the requested flag rather than the server text; on
 * failure it receives code 1 with the error text.
 */
package com.dornelin.spacetime.network5;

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
 * description: 动态 -- 设置动态为置顶
 */
public class SetDynamicTopNetWork extends BaseNetWork {

    private String dynamicId;
    private boolean top;

    public SetDynamicTopNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.editDynamicIsTopUrl;
    }

    @Override
    protected void initData(Object... params) {
        dynamicId = (String) params[0];
        // The second argument must be a Boolean. It is unboxed here, then read again by both
        // getPostBody and onResponse.
        top = (boolean) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    /**
     * The reply body is ignored, and the handler gets back the flag that was sent, for example
     * true after a pin request.
     */
    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(8517, top);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("dynamicId", dynamicId);
        // The server expects a letter: true becomes Y and false becomes N.
        builder.add("isTop", top ? "Y" : "N");
        // The session id comes from getSessionId here, not from reading the jessionId preference
        // directly.
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }
}
