/*
 * Sends a new comment or a reply and turns the server's answer into a list bean for the caller.
 * initData fixes the target kind, ids, text, discuss type and whether this is a comment.
 * buildRequestJson and getUrl both branch on those fields, so initData must run first. On success
 * a comment becomes a CommentVoList sent as message 0. A reply becomes a ReplyVosBean posted as
 * message 0, with arg1 holding replyIndex. Any parse or network failure is message 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：发送评论/回复网络请求
 */

public class SendDiscussNetWork extends BaseNetWork {

    private String commonId;
    private String receiverId;
    private String commentText;
    /**
     * remark is set only through setRemark, not by initData. It must be called before the body is
     * built to reach the server and the reply bean.
     */
    private String discussType, remark;
    private int type;
    private boolean isComment;
    /**
     * replyIndex stays 0 unless a reply request passes a seventh argument. It comes back unchanged
     * in arg1 of the reply message.
     */
    private int replyIndex;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SendDiscussNetWork(Fragment fragment) {
        super(fragment);
    }

    public SendDiscussNetWork(Context context) {
        super(context);
    }

    private String buildRequestJson() {

        Map<String, String> map = new HashMap<>();
        if (isComment) {
            // Comment key by type: 0 gives opusId, 2 gives articleId, and anything else, such as 1
            // or 3, gives vxiuId. getUrl splits differently, so type 1 pairs vxiuId with the
            // general comment URL.
            String tagId = type == 0 ? "opusId" :
                    (type == 2 ? "articleId" : "vxiuId");
            map.put(tagId, commonId);
            logI("SendDiscussNetWork", "-----tagId = " + tagId);
        } else {
            // For a reply, commonId holds the parent comment's id and is sent as commentId.
            map.put("commentId", commonId);
            map.put("remark", remark);
        }
        map.put("receiveUserId", receiverId);
        map.put("commentText", commentText);
        map.put("type", discussType);
        logI("SendDiscussNetWork", "-----id = " + commonId);
        logI("SendDiscussNetWork", "-----receiveUserId = " + receiverId);
        logI("SendDiscussNetWork", "-----commentText = " + commentText);
        logI("SendDiscussNetWork", "-----type = " + discussType);
        JSONObject jsonObject =  new JSONObject(map);
        logI("SendDiscussNetWork", "-----jsonString = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // For example, a comment of type 2 goes to the article comment URL, type 3 to the vxiu
        // comment URL, and types 0 or 1 to the general comment URL. Every reply goes to the reply
        // URL whatever its type.
        return isComment ? (type == 2 ? ApiEndpoints.sendArticleCommentUrl :
                (type == 3 ? ApiEndpoints.sendVxiuCommentUrl : ApiEndpoints.sendCommentUrl)) : ApiEndpoints.sendReplyUrl;
    }

    @Override
    protected void initData(Object... params) {
        type = (int) params[0];
        commonId = (String) params[1];
        receiverId = (String) params[2];
        commentText = (String) params[3];
        discussType = (String) params[4];
        isComment = (boolean) params[5];
        // The seventh argument is read only for replies. A comment call may pass one, and it is
        // ignored.
        if (!isComment && params.length > 6)
            replyIndex = (int) params[6];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // A null or empty error string is replaced by the exception message, so the caller still
        // receives some text.
        if (isEmpty(error)) error = e.getMessage();
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
        logI("SendDiscussNetWork", "-----error = " + error);
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("SendDiscussNetWork", "---------result = " + checkResult);
        logI("SendDiscussNetWork", "---------msg = " + msg);
        // The current user supplies the nickname and avatar set on a new reply, because the reply
        // branch reads neither from the payload.
        User u = PreferenceUtils.getCurrentUser(mContext);
        if (!isComment) {
            NewDiscuss.CommentVoList.ReplyVosBean bean = new NewDiscuss.CommentVoList.ReplyVosBean();
            try {
                JSONObject object = new JSONObject(msg).getJSONObject("commentReplyVo");
                bean.setReplyId(object.getString("replyId"));
                bean.setReplyCommentId(object.getString("commentId"));
                bean.setReplyGiveUserId(object.getString("giveUserId"));
                bean.setReplyReceiveUserId(object.getString("receiveUserId"));
                bean.setReplyCommentText(object.getString("commentText"));
                // commonId is optional in the reply payload. Any other missing field throws
                // JSONException, and then a failure message is posted.
                if (object.has("commonId"))
                    bean.setCommonId(object.getString("commonId"));
                bean.setReplyType(object.getString("type"));
                bean.setReplyNickName(u.getNickName());
                bean.setReplyHeadUrl(u.getHeadUrl());
                // Creation time comes from the local clock in milliseconds, not from the server,
                // and the comment branch does the same.
                bean.setReplyCreateTime(System.currentTimeMillis());
                bean.setRemark(remark);
                // A Message is built by hand so that arg1 can carry replyIndex alongside the bean.
                Message message = new Message();
                message.what = 0;
                message.obj = bean;
                message.arg1 = replyIndex;
                if (mFragment != null)
                ((BaseFragment) mFragment).postMessage(message);
                else ((BaseActivity) mContext).postMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mFragment != null)
                ((BaseFragment) mFragment).sendMessage(1, e.getMessage());
                else ((BaseActivity) mContext).sendMessage(1, e.getMessage());
            }
        } else {
            try {
                JSONObject o = new JSONObject(msg);
                JSONObject object = o.getJSONObject("commentVo");
                NewDiscuss.CommentVoList commentVoList = new NewDiscuss.CommentVoList();
                commentVoList.setCommentNickName(object.getString("commentNickName"));
                commentVoList.setCommentHeadUrl(object.getString("commentHeadUrl"));
                commentVoList.setCommentId(object.getString("commentId"));
                commentVoList.setCommonId(object.getString("commonId"));
                // commentGiveUserType is read as an int and stored as its decimal string, so 1
                // becomes "1". A value that cannot be read as an int throws JSONException.
                commentVoList.setCommentGiveUserType(String.valueOf(object.getInt("commentGiveUserType")));
                commentVoList.setCommentReceiveUserId(object.getString("commentReceiveUserId"));
                commentVoList.setCommentGiveUserId(object.getString("commentGiveUserId"));
                commentVoList.setCommentText(object.getString("commentText"));
                commentVoList.setCommentCreateTime(System.currentTimeMillis());
                commentVoList.setCommentType(object.getString("commentType"));
                commentVoList.setIsRead(object.getString("isRead"));
                // The new comment starts with an empty reply list rather than null.
                commentVoList.setReplyVos(new ArrayList<>());
                if (mFragment != null)
                ((BaseFragment) mFragment).sendMessage(0, commentVoList);
                else ((BaseActivity) mContext).sendMessage(0, commentVoList);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mFragment != null)
                ((BaseFragment) mFragment).sendMessage(1, e.getMessage());
                else ((BaseActivity) mContext).sendMessage(1, e.getMessage());
            }
        }
    }
}
