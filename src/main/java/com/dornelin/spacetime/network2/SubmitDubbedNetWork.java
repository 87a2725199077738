/*
 * Submits a dubbed recording's title, URL, play time and singer as an AES-encrypted JSON payload,
 * together with the stored session id. The outcome is reported to the activity: success as message
 * 69957 with the response data, failure as message 69958 with the error text.
 */
package com.dornelin.spacetime.network2;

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
 * 提交配音
 */

public class SubmitDubbedNetWork extends BaseNetWork {

    private String dubbedTitle;
    private String dubbedUrl;
    private String playTime;
    private String singer;
    private boolean inMatch;

    public SubmitDubbedNetWork(Context context) {
        super(context);
    }

    /**
     * A status of "INMATCH" is added only for a submission flagged as in a match; otherwise the
     * key is left out entirely. The values sit in a HashMap, so the order of keys in the JSON is
     * not fixed.
     */
    private String encryptJson() {
        Map<String, String> params = new HashMap<>();
        params.put("dubbedTitle", dubbedTitle);
        params.put("dubbedUrl", dubbedUrl);
        params.put("playTime", playTime);
        params.put("singer", singer);
        if (inMatch){
            params.put("status","INMATCH");
        }
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addDubbedUrl;
    }

    @Override
    protected void initData(Object... params) {
        this.dubbedTitle = (String) params[0];
        this.dubbedUrl = (String) params[1];
        this.playTime = (String) params[2];
        this.singer = (String) params[3];
        // The match flag is optional: four arguments give a normal submission, and a fifth
        // argument of Boolean true marks it as in a match.
        if (params.length>4){
            inMatch = (boolean)params[4];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(69958, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(69957, data);
    }
}
