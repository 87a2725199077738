/*
 * Deletes either a comment or a single reply. The isComment flag given to initData picks both the
 * endpoint and the JSON fields, and the encrypted JSON is posted as jsonString with the session
 * id. On success the activity gets a Message with what 5 carrying isComment, position and index.
 * Failures go as what 1 with the error text.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.os.Message;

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

/**
 * 功能：评论删除的网络处理
 */

public class DiscussNetWork extends BaseNetWork {


    /**
     * Holds the comment id when isComment is true and the reply id otherwise.
     */
    private String id;
    private String type;
    private String artworkId;
    private boolean isComment;
    private int position;
    /**
     * position and index are never sent to the server; they are only echoed back in the success
     * Message.
     */
    private int index;


    public DiscussNetWork(Context context) {
        super(context);
    }

    /**
     * 构建请求参数
     */
    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        logI("DiscussNetWork", "-------artworkId = " + artworkId);
        // Example: isComment true, id "c1", artworkId "a9" and type "T" give commentId=c1,
        // commonId=a9 and type=T. isComment false gives only replyId=c1, and type and artworkId
        // are ignored.
        if (isComment) {
            params.put("commentId", id);
            params.put("commonId", artworkId);
            params.put("type", type);
        } else {
            params.put("replyId", id);
        }
        JSONObject jsonObject = new JSONObject(params);
        logI("DiscussNetWork", "-------map = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        String jession = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }


    @Override
    protected String getUrl() {
        return isComment ? ApiEndpoints.deleteCommentAndReplyByCommentIdUrl :
                ApiEndpoints.deleteCommentReplyByReplyIdUrl;
    }

    /**
     * 初始化参数
     */
    @Override
    protected void initData(Object... obj) {
        id = (String) obj[0];
        type = (String) obj[1];
        // All six arguments are required in this order. obj[2] must be a Boolean, and obj[3] and
        // obj[4] must be Integers; a null unboxes to a NullPointerException and any other type
        // throws ClassCastException.
        isComment = (Boolean) obj[2];
        position = (Integer) obj[3];
        index = (Integer) obj[4];
        artworkId = (String) obj[5];
    }

    /**
     * 链接失败处理
     */
    @Override
    protected void onFailure(Call call, Exception error, String where) {
        ((BaseActivity) mContext).sendMessage(1, getError(error, where));
        logI("DeleteDisussNetWork", "---------------data = " + getError(error,where));
    }

    /**
     * 链接成功处理
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // Three values travel back together under what 5: isComment as obj, position as arg1 and
        // index as arg2.
        Message message = new Message();
        message.obj = isComment;
        message.arg1 = position;
        message.arg2 = index;
        message.what = 5;
        ((BaseActivity) mContext).postMessage(message);
        logI("DeleteDisussNetWork", "---------------data = " + data);
    }
}
