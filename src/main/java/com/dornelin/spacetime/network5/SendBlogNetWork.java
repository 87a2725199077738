/*
 * Publishes an article: title, content, cover, optional remark and optional match flag become JSON
 * that is AES-encrypted into jsonString and posted with the stored session id. initData needs at
 * least four arguments, and a fifth Boolean sets the match flag. A reply is parsed for articleId,
 * which goes to the BaseActivity as message 55664. Network errors and unparseable replies both go
 * out as message 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SendBlogNetWork extends BaseNetWork {

    private String articleTitle;
    private String articleContent;
    private String articleCover;
    private String remark;
    /**
     * Defaults to false and stays false when initData gets four arguments; a reused instance keeps
     * an earlier true.
     */
    private boolean  inMatch;

    public SendBlogNetWork(Context context) {
        super(context);
    }

    /**
     * releaseType is fixed at ALL, remark is left out when empty and status INMATCH is added only
     * when inMatch is true. Example: remark empty and inMatch false gives four keys, articleTitle,
     * articleContent, releaseType and articleCover.
     */
    private String buildEncryptedParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("articleTitle", articleTitle);
        map.put("articleContent", articleContent);
        map.put("releaseType", "ALL");
        map.put("articleCover", articleCover);
        if (!isEmpty(remark)) map.put("remark", remark);
        if (inMatch) map.put("status", "INMATCH");

        JSONObject json = new JSONObject(map);
        logI("SendBlogNetWork", "-------jsonString = "+json.toString());
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", buildEncryptedParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId)? "" : jessionId);
        // The log shows **** in place of a present session id and an empty string when it is
        // absent.
        logI("SendBlogNetWork", "-------jessionId = "+ (isEmpty(jessionId)? "" : "****"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.newReleaseArticle2Url;
    }

    @Override
    protected void initData(Object... params) {
        articleTitle = (String) params[0];
        articleContent = (String) params[1];
        articleCover = (String) params[2];
        // remark must be a String or null; passing fewer than four arguments throws
        // ArrayIndexOutOfBoundsException.
        remark = (String) params[3];
        if (params.length > 4) {
            // The (boolean) cast unboxes a Boolean; any other type throws ClassCastException.
            inMatch = (boolean) params[4];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {

        // Success is reported with the articleId from the reply. If the reply is not JSON or lacks
        // articleId, the exception is printed and the failure message is sent.
        JSONObject json;
        try {
            json = new JSONObject(data);
            ((BaseActivity)mContext).sendMessage(55664, json.getString("articleId"));
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, e.getMessage());
        }
    }
}
