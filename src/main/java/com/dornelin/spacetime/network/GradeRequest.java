/*
 * Fetches one page of score records for either an opus or an article. contentType 0 picks the opus
 * endpoint and the opusId field; any other value picks the article ones. initData supplies the
 * type, content id and page number. Results go to the BaseActivity as message 2 for page 1 and
 * message 3 for any other page, and failures go out as message 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GradeRequest extends BaseNetWork {
    private int contentType, pageNo;
    private String contentId;

    public GradeRequest(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The id field is left out when contentId is empty; its name follows the same contentType
        // rule as getUrl.
        if(!isEmpty(contentId)){
            builder.add(contentType == 0 ? "opusId" : "articleId", contentId);
        }
        // pageNo is sent as decimal text, so 1 becomes "1".
        builder.add("pageNo", pageNo + "");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return contentType == 0 ? ApiEndpoints.selectOpusScoreRecordForPageUrl : ApiEndpoints.selectArticleScoreRecordForPageUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params must be Integer, String, Integer in that order; a null Integer throws
        // NullPointerException when it is unboxed.
        contentType = (Integer) params[0];
        contentId = (String) params[1];
        pageNo = (Integer) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("GetGradeNetWork", "---------error = " + getError(e, errorMsg));
        ((BaseActivity)mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("GetGradeNetWork", "---------data = " + msg);
        ((BaseActivity)mContext).sendMessage(pageNo == 1 ? 2 : 3, msg);
    }
}
