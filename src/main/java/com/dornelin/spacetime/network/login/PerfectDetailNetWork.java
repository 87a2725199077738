/*
 * Registers an account, either normal or third-party. initData takes a jsonString and an optional
 * uid. getPostBody sends jsonString when it is non-empty, then type THIRD with the uid as code
 * when a uid is given, or NORMAL otherwise. A successful reply saves data.jessionId and passes the
 * reply text to PerfectDetailActivity as message 0; parse and request failures go as message 1.
 */
package com.dornelin.spacetime.network.login;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.login.PerfectDetailActivity;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：注册（普通或第三方）网络请求
 **/

public class PerfectDetailNetWork extends BaseNetWork{

    private String jsonString;
    private String uid;

    public PerfectDetailNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject data = object.getJSONObject("data");
            DataUtils.saveData(mContext, "jessionId", data.getString("jessionId"));
            ((PerfectDetailActivity)mContext).sendMessage(0, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            ((PerfectDetailActivity)mContext).sendMessage(1, e.getMessage());
        }
        logI("PerfectDetailNetWork", "--------result = "+ result);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        msg = getError(e, msg);
        ((PerfectDetailActivity)mContext).sendMessage(1, msg);
        logI("PerfectDetailNetWork", "--------error = "+ msg);
    }

    @Override
    protected void initData(Object... objects) {
        jsonString = (String) objects[0];
        // The uid is read only when exactly two arguments are passed. With one argument, or with
        // three or more, uid keeps its previous value.
        if (objects.length==2) {
            uid = (String) objects[1];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        if (!isEmpty(jsonString))
            builder.add("jsonString", jsonString);
        // For example, arguments (json, "abc") give type THIRD and code abc, while (json, "") give
        // type NORMAL with no code field.
        builder.add("type", isEmpty(uid)?"NORMAL":"THIRD");
        if (!isEmpty(uid))
            builder.add("code", uid);
        logI("PerfectDetailNetWork", "--------jsonString = "+ jsonString);
        logI("PerfectDetailNetWork", "--------uid = "+ uid);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://api.server.example/api/user/userRest/userInfoService/register";
    }
}
