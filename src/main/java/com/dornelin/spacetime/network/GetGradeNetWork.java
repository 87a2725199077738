package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetGradeNetWork extends BaseNetWork {

    private int tag;
    private String id;
    private int mPage;

    public GetGradeNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetGradeNetWork", "---------data = " + data);
        ((BaseActivity) mContext).sendMessage(mPage == 1 ? 2 : 3, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("GetGradeNetWork", "---------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... params) {
        // tag and mPage are unboxed from Integer, so both entries must be non-null ints.
        tag = (int) params[0];
        id = (String) params[1];
        mPage = (int) params[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // With an empty id no id field is sent, so the request carries only the page number and
        // the session id.
        if (!isEmpty(id)) {
            builder.add(tag == 0 ? "opusId" : "articleId", id);
        }
        // The page is sent as text: mPage 2 gives "2", and the same value later selects reply code
        // 3.
        builder.add("pageNo", "" + mPage);
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return tag == 0 ? ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectOpusScoreRecordForPage"
                : ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectArticleScoreRecordForPage";
    }
}
