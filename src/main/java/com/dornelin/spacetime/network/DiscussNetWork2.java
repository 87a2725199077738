/*
 * Requests one page of comments: either the top-level comments on an article or opus, or the
 * replies under a single comment. initData fixes four values that both getUrl and getPostBody
 * read, so the chosen endpoint and the encrypted id key always agree. isOpus picks between the
 * content-comment and comment-reply endpoints, and contentType 2 picks the article variant. The id
 * travels AES-encrypted in jsonString, next to the stored session id and plain paging fields of 15
 * rows per page. Results reach the activity as code 3 and failures as code 1.
 */
package com.dornelin.spacetime.network;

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

public class DiscussNetWork2 extends BaseNetWork {

    private String contentId;
    private int contentType;
    private int pageNo;
    private boolean isOpus;

    public DiscussNetWork2(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedParams());
        // A missing stored session id is sent as an empty string rather than left out of the form.
        builder.add("jessionId", isEmpty(PreferenceUtils.getString(mContext, "jessionId")) ? "" : PreferenceUtils.getString(mContext, "jessionId"));
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "15");

        logI("DiscussNetWork", "-----jsonString = " + buildEncryptedParams());
        logI("DiscussNetWork", "-----opusId = " + contentId);
        logI("DiscussNetWork", "-----pageNo = " + pageNo);
        return builder.build();
    }

    /**
     * Builds a one-key JSON object and AES-encrypts its bytes; for example, isOpus true,
     * contentType 2 and contentId "7" give {"articleId":"7"}, while isOpus false gives
     * {"commentId":"7"}.
     */
    private String buildEncryptedParams() {
        Map<String, String> map = new HashMap<>();
        if (isOpus) {
            // contentType 2 is an article, anything else an opus
            map.put(contentType == 2 ? "articleId" : "opusId", contentId);
        } else {
            map.put("commentId", contentId);
        }
        JSONObject object = new JSONObject(map);
        logI("DiscussNetWork", "-------map = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        if (isOpus) {
            String url = contentType == 2 ? ApiEndpoints.selectArticleCommentByArticleIdUrl : ApiEndpoints.selectOpusCommentByOpusIdUrl;
            logI("DiscussNetWork", "-----url = " + url);
            return url;
        } else {
            return ApiEndpoints.selectCommentReplyByCommentIdUrl;
        }
    }

    @Override
    protected void initData(Object... params) {
        // params must be, in order, a String id, an int page number, an int content type and a
        // boolean isOpus; any other type fails its cast.
        contentId = (String) params[0];
        pageNo = (int) params[1];
        contentType = (int) params[2];
        isOpus = (boolean) params[3];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        // Falls back to the exception message when the server returned no response text.
        if (isEmpty(response))
            response = e.getMessage();
        ((BaseActivity) mContext).sendMessage(1, response);
        logI("DiscussNetWork", "-----error = " + response);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("DiscussNetWork", "---------result = " + result);
        logI("DiscussNetWork", "---------msg = " + data);
        ((BaseActivity) mContext).sendMessage(3, data);
    }
}
