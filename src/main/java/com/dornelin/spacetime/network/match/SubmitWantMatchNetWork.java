/*
 * Submits the user's wish for a match of a chosen type and reports the result to the hosting
 * activity. initData stores the type id, and getPostBody sends it together with the saved
 * jessionId. mContext must be a BaseActivity. Success goes out as message 8888, and failure as
 * message 1 with the error from getError.
 */
package com.dornelin.spacetime.network.match;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

// 提交心愿比赛
public class SubmitWantMatchNetWork extends BaseNetWork{

    private String typeId;

    public SubmitWantMatchNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseActivity)mContext).sendMessage(8888 , data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1 , getError(e , error));
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be the String type id.
        typeId = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        formBuilder.add("typeId" , typeId);

        String jessionId = DataUtils.getStrData(mContext , "jessionId");
        // When no jessionId is stored, an empty string is sent, so the field is always present in
        // the form.
        formBuilder.add("jessionId" , isEmpty(jessionId)?"":jessionId);

        return formBuilder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/insertHopeProgramInfo";
    }
}
