/*
 * Deletes a discussion entry on the server: either a top-level comment together with its replies,
 * or a single reply, as chosen by the isParentDiscuss flag. initData unpacks the caller's
 * arguments into fields, and getJsonString and getUrl both read that flag, so the encrypted
 * payload and the endpoint always match. On success the activity gets a message with what 5 that
 * carries the flag and the list positions. On failure it gets code 1 with the error text.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.os.Message;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NewDeleteDisussNetWork extends BaseNetWork {

    private String id;
    private String type;
    private boolean isParentDiscuss;            // 是否是父评论
    /**
     * index and childIndex are only echoed back, as arg1 and arg2 of the success message, so the
     * receiver can find the deleted row; nothing else here reads them.
     */
    private int index;
    private int childIndex;
    private Discuss.DiscussListData mData;

    public NewDeleteDisussNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        Message message = new Message();
        // obj boxes the flag as a Boolean, which lets the receiver tell a whole-comment delete
        // from a reply delete.
        message.obj = isParentDiscuss;
        message.arg1 = index;
        message.arg2 = childIndex;
        message.what = 5;
        ((BaseActivity)mContext).sendMessage(message);
        logI("DeleteDisussNetWork", "---------------data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, msg));
        logI("DeleteDisussNetWork", "---------------data = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... datas) {
        // The argument order is fixed: id, type, parent flag, index, child index. A wrong type in
        // any slot throws ClassCastException, and fewer than five arguments throw
        // ArrayIndexOutOfBoundsException.
        id = (String) datas[0];
        type = (String) datas[1];
        isParentDiscuss = (boolean) datas[2];
        index = (int) datas[3];
        childIndex = (int) datas[4];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString () {

        Map<String, Object> map = new HashMap<>();

        // A parent delete sends commentId plus type, while a reply delete sends only replyId, so
        // type is dropped for replies.
        if (isParentDiscuss) {
            map.put("commentId", id);
            map.put("type", type);
        } else {
            map.put("replyId", id);
        }

        JSONObject json = new JSONObject(map);

        logI("DiscussNetWork", "-------map = " + json.toString());

        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return isParentDiscuss
                ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteCommentAndReplyByCommentId"
                : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteCommentReplyByReplyId";
    }
}
