/*
 * Submits a guess record, a champion pick or both in one post to the
 * addGuessRecordAndGuessChampion endpoint. initData takes seven positional values. getPostBody
 * always sends the stored session id, adds the AES-encrypted guess JSON as jsonString only when
 * indexNo is non-empty, and adds the encrypted champion JSON as jsonString2 only when
 * championUserId is non-empty. Both outcomes reach the hosting BaseActivity through
 * sendMessageWithArg with extra argument 1: code 0 with the error code on response, code 1 with
 * the error text on failure.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GuessNetWork extends BaseNetWork {

    private String indexNo, guessContent, matchInfo, teamId, teamName, championUserId;
    private int count;

    public GuessNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addGuessRecordAndGuessChampionUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Order is fixed: indexNo, guessContent, count as a boxed Integer, matchInfo, teamId,
        // teamName, championUserId; an array shorter than seven throws
        // ArrayIndexOutOfBoundsException.
        this.indexNo = (String) params[0];
        this.guessContent = (String) params[1];
        this.count = (int) params[2];
        this.matchInfo = (String) params[3];
        this.teamId = (String) params[4];
        this.teamName = (String) params[5];
        this.championUserId = (String) params[6];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionid) ? "" : jessionid);
        // The two parts are optional independently: with indexNo "" and championUserId "u1" only
        // jsonString2 is added, so the body holds just jessionId and jsonString2.
        if (indexNo != null && !"".equals(indexNo))
            builder.add("jsonString", buildGuessJson());
        if (championUserId != null && !"".equals(championUserId))
            builder.add("jsonString2", buildChampionJson());
        return builder.build();
    }

    private String buildChampionJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("championUserId", championUserId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    private String buildGuessJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("indexNo", indexNo);
        params.put("guessContent", guessContent);
        // count goes in as a number, so the JSON carries "count":3 rather than "3"; because a
        // HashMap is used, the key order in the JSON is unspecified.
        params.put("count", count);
        params.put("matchInfo", matchInfo);
        params.put("teamId", teamId);
        params.put("teamName", teamName);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessageWithArg(1, error, 1);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessageWithArg(0, errCode, 1);
    }
}
