package com.dornelin.spacetime.network2;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组队密码
 */

public class GetTeamPwdNetWork extends BaseNetWork {

    public GetTeamPwdNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findRandomTeamPwdUrl;
    }

    @Override
    protected void initData(Object... params) {

    }

    /**
     * Failure goes out as message 1 with the error text.
     */
    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    /**
     * Expects a JSON object with a teamPwd string. If parsing fails or the key is missing, the
     * error is printed and sent out as message 1.
     */
    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        try {
            JSONObject object = new JSONObject(data);
            ((BaseActivity) mContext).sendMessage(9812, object.getString("teamPwd"));
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, getError(e, e.getMessage()));
        }
    }
}
