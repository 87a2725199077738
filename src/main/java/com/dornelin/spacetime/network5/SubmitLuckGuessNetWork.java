/*
 * Submits one lucky guess on a ranked work. getPostBody wraps the work's id and title, the type
 * name from getLuckyType and a count of 1 into a one-element JSON array. It posts that array with
 * the session id and the random number given to initData. Success forwards the raw reply with code
 * 0; failure forwards the error text with code 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 提交竞猜
 */
public class SubmitLuckGuessNetWork extends BaseNetWork {

    private Rank rank;
    private int type;
    private int randomNum;

    public SubmitLuckGuessNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertBatchLuckyRecord2Url;
    }

    @Override
    protected void initData(Object... params) {
        rank = (Rank) params[0];
        // type and randomNum must be passed as Integers, and rank must be non-null because
        // getPostBody reads it without a check.
        type = (int) params[1];
        randomNum = (int) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("SubmitLuckGuessNetWork", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        Map<String, Object> map = new HashMap<>();
        map.put("commonId", rank.getOpusId());
        map.put("commonTitle", rank.getOpusTitle());
        map.put("type", getLuckyType());
        // Each submission carries exactly one guess with a count of 1, even though the field holds
        // an array.
        map.put("num", "1");
        JSONObject jsonObject = new JSONObject(map);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        builder.add("luckyJson", jsonArray.toString());
        logI("SubmitLuck", "------------------luckyJson = " + jsonArray.toString());
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports no session id, the field is still posted with an empty value rather
        // than dropped.
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        // The random number is sent as plain decimal text, outside the JSON array.
        builder.add("randomNum", randomNum + "");
        return builder.build();
    }

    //获取幸运猜枚举
    private String getLuckyType() {
        // Maps the numeric type to the server name: 0 is SONG, 1 is VARIETY, 2 is ARTICLE, and any
        // other value, such as 3 or -1, is VXIU.
        return type == 0
                ? "SONG"
                : (type == 1
                ? "VARIETY"
                : (type == 2
                ? "ARTICLE"
                : "VXIU"));
    }
}
