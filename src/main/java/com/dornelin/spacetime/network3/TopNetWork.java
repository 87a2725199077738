/*
 * Sends a like for one item from an activity and reports which list position the request was for.
 * initData takes the item id, the type and the position. Only the id and the type are encrypted
 * into the jsonString field; the position stays on the client. On success the activity receives
 * message 55648 with an Object array of {type, position}, so it learns which entry the request was
 * for without parsing the reply. On failure it receives message 1 with the error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 功能：实现点赞操作的网络请求
 */
public class TopNetWork extends BaseNetWork {
    private String commonId;
    private String type;
    /**
     * This value is never sent to the server; it is kept only so it can be echoed back in the
     * success message.
     */
    private int position;

    public TopNetWork(Context context) {
        super(context);
    }

    @Override
    protected void initData(Object... parms) {
        commonId = (String) parms[0];
        type = (String) parms[1];
        // parms[2] must be an Integer, and the first two arguments must be Strings.
        position = (int) parms[2];

    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.topOpusOrArticleUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildTopJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String buildTopJson() {
        Map<String, String> map = new HashMap<>();
        map.put("commonId", commonId);
        map.put("type", type);
        logI("TopNetWork","------------------jsonString = "+new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        logI("TopNetWork","-------------error = "+getError(e, result));
        ((BaseActivity)mContext).sendMessage(1, getError(e, result));
    }

    /**
     * Element 0 of the array is the type String, and element 1 is the position boxed as an
     * Integer.
     */
    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("TopNetWork","-------------data = "+data);
        ((BaseActivity)mContext).sendMessage(55648, new Object[]{type,position});
    }
}
