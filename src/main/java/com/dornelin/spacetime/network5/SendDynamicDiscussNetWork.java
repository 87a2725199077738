/*
 * Posts a comment on a post: the post id, both user ids and the text become JSON with a fixed type
 * "0", AES-encrypted into jsonString and sent with the stored session id. On success the reply's
 * dynamicCommentVo object is copied into a CommentVoListBean and sent to the BaseActivity as
 * message 38996, giving the host a ready comment item. A parse failure or network error goes out
 * as message 1. initData must receive all four values as Strings.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Dynamic;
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

/**
 * 评论动态
 */
public class SendDynamicDiscussNetWork extends BaseNetWork {

    //动态
    private String dynamicId; //动态编号
    private String giveUserId, receiveUserId;//发布者编号 接收者编号
    private String commentText;


    public SendDynamicDiscussNetWork(Context context) {
        super(context);
    }

    private String buildEncryptedParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dynamicId", dynamicId);
        map.put("giveUserId", giveUserId);
        map.put("receiveUserId", receiveUserId);
        map.put("commentText", commentText);
        // type is sent as the string "0", not a number, and has the same value for every comment
        // this class sends.
        map.put("type", "0");

        JSONObject json = new JSONObject(map);
        logI("SendDynamicDiscussNetWork", "-------jsonString = "+json.toString());
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedParams());
        // Unlike the other senders here, the stored session id is passed through without an empty
        // check, so a null value makes FormBody.Builder.add throw NullPointerException.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addDynamicCommentUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Fewer than four arguments throws ArrayIndexOutOfBoundsException, and a non-String throws
        // ClassCastException.
        dynamicId = (String) params[0];
        giveUserId = (String) params[1];
        receiveUserId = (String) params[2];
        commentText = (String) params[3];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {

        // The bean is filled key by key, so a missing key or wrong type throws JSONException
        // partway through and leaves it partly set; the catch returns before it is sent.
        Dynamic.DynamicVosBean.CommentVoListBean dynamicCommentVo = new Dynamic.DynamicVosBean.CommentVoListBean();
        JSONObject json, commentJson;
        try {
            json = new JSONObject(data);
            // The reply must hold a dynamicCommentVo object; the top-level JSON's other fields are
            // ignored.
            commentJson = json.getJSONObject("dynamicCommentVo");
            dynamicCommentVo.setCommentId(commentJson.getString("commentId"));
            // A new comment's like count is set to 0 here rather than read from the reply.
            dynamicCommentVo.setCommentAdmire(0);
            dynamicCommentVo.setCommentText(commentJson.getString("commentText"));
            dynamicCommentVo.setCommentGiveUserId(commentJson.getString("giveUserId"));
            dynamicCommentVo.setCommentReceiveUserId(commentJson.getString("receiveUserId"));
            dynamicCommentVo.setCommentHeadUrl(commentJson.getString("giveHeadUrl"));
            dynamicCommentVo.setCommentNickName(commentJson.getString("giveNickName"));
            // createTime must be a number or a numeric string for getLong; anything else throws
            // JSONException and ends in the error path.
            dynamicCommentVo.setCommentCreateTime(commentJson.getLong("createTime"));
        } catch (JSONException e) {
            // A parse failure is reported as an error and no comment is sent.
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, getError(e, e.getMessage()));
            return;
        }

        ((BaseActivity) mContext).sendMessage(38996, dynamicCommentVo);
    }
}
