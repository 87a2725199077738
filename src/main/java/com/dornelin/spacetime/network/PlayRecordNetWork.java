/*
 * Reports one visit to an opus to the server, naming the opus and the user who receives the visit.
 * Unlike the encrypted jsonString requests, the ids go as plain form fields. Both callbacks are
 * empty, so success and failure are ignored and nothing reaches the UI.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PlayRecordNetWork extends BaseNetWork {

    private String opusId;
    private String receiveUserId;

    public PlayRecordNetWork(Context mContext) {
        super(mContext);
    }

    public PlayRecordNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... datas) {
        // This expects the opus id and then the receiving user id, both as strings.
        opusId = (String) datas[0];
        receiveUserId = (String) datas[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("opusId", opusId);
        builder.add("receiveUserId", receiveUserId);
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is sent as an empty string rather than leaving the field out.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/insertOpusVisitInfo";
    }
}
