/*
 * Fetches a user's profile with a blocking OkHttp POST and returns it either parsed into a User
 * with Gson or as the raw userInfoIndexVo JSON string. getPostBody builds the form: an
 * AES-encrypted JSON holding the userId, an optional session id, the show type and paging with a
 * fixed page size of 15. Both fetch methods send the same request and return null on network
 * failure, a non-success code or any parsing error.
 */
package com.dornelin.spacetime.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.bean.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络操作类
 */

public class NetWorkUtils {

    /**
     * execute runs the call synchronously on the calling thread; a new client is built per call,
     * and an IOException yields null instead of a Response.
     */
    public static Response postInMainThread(String url, RequestBody requestBody) {
        Response response = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static User getUserDetailMainThread(String userId, String jessiodId, String showType, int pageNo) {
        Response response = postInMainThread("https://www.example-app.example/api/user/userRest/userInfoService/findUserInfoOrOtherUserInfo",
                getPostBody(new FormBody.Builder(), userId, jessiodId, showType, pageNo));
        if (null != response) {
            try {
                // string() reads the whole body and closes it, so the body can be read only once.
                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                // Only the code "10000" counts as success; any other code falls through to null,
                // and a missing key throws, which the catch also turns into null.
                if (jsonObject.getString("code").equals("10000")) {
                    // userInfoIndexVo is taken as a JSON string and parsed by Gson in a second
                    // step.
                    String userInfoIndexVo = jsonObject.getJSONObject("data").getString("userInfoIndexVo");
                    return new Gson().fromJson(userInfoIndexVo, User.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getUserStrMainThread(String userId, String jessiodId, String showType, int pageNo) {
        Response response = postInMainThread("https://www.example-app.example/api/user/userRest/userInfoService/findUserInfoOrOtherUserInfo",
                getPostBody(new FormBody.Builder(), userId, jessiodId, showType, pageNo));
        if (null != response) {
            try {
                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                String code = jsonObject.getString("code");
                Log.i("NetWorkUtils", "----------response = " + string);
                Log.i("NetWorkUtils", "----------userId = " + userId);
                // The session id is never logged; it shows as *** when present and empty
                // otherwise.
                Log.i("NetWorkUtils", "----------jessiodId = " + (TextUtils.isEmpty(jessiodId) ? "" : "***"));
                Log.i("NetWorkUtils", "----------showType = " + showType);
                if (code.equals("10000")) {
                    return jsonObject.getJSONObject("data").getString("userInfoIndexVo");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static RequestBody getPostBody(FormBody.Builder builder, String userId, String jessiodId, String showType, int pageNo) {
        builder.add("jsonString", getJsonString(userId));
        // The session field, under the key jessionId, is added only when non-empty.
        if (!TextUtils.isEmpty(jessiodId))
            builder.add("jessionId", jessiodId);
        builder.add("showType", showType);
        // pageNo is sent as its decimal string, e.g. 2 becomes "2"; pageSize is always 15.
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "15");
        return builder.build();
    }

    /**
     * Builds {"userId": ...}, encrypts its bytes with the shared AES instance and returns the
     * result, which goes into the jsonString form field.
     */
    private static String getJsonString(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }
}
