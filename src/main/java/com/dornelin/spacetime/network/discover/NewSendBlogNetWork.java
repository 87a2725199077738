/*
 * Publishes an article for the owning activity. initData takes the title, content, cover and a
 * remark, plus an optional flag that marks the article as a match entry. getPostBody wraps these
 * in AES-encrypted JSON and sends them with the session id. On success the article id is pulled
 * from the reply and sent as message 55664, while a reply without that id, or a request error, is
 * sent as message 1.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSendBlogNetWork extends BaseNetWork {

    private boolean isMatch;
    private String articleTitle, articleContent, articleBack, articleCover;
    public NewSendBlogNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        try {
            ((BaseActivity)mContext).sendMessage(55664, new JSONObject(data).getString("articleId"));
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity)mContext).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... data) {
        articleTitle = (String)data[0];
        articleContent = (String)data[1];
        articleCover = (String)data[2];
        articleBack = (String)data[3];
        // The fifth argument is optional, so isMatch stays false for four-argument calls.
        if (data.length > 4) {
            isMatch = (boolean)data[4];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", (isEmpty(jessionId)) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleTitle", articleTitle);
        map.put("articleContent", articleContent);
        // releaseType is always ALL here, unlike SendBlogNetWork, which takes it from its caller.
        map.put("releaseType", "ALL");
        map.put("articleCover", articleCover);
        // The remark key is left out entirely when it is empty, and isMatch adds status INMATCH in
        // the same conditional way.
        if (!isEmpty(articleBack)) {
            map.put("remark", articleBack);
        }
        if (isMatch) {
            map.put("status", "INMATCH");
        }
        JSONObject object = new JSONObject(map);
        logI("SendBlogNetWork", "-------jsonString = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/newReleaseArticle2";
    }
}
