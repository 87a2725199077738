/*
 * Deletes either a comment or a reply. initData takes the list item, a type string and a flag. The
 * flag picks the id read from the item, the keys put into the encrypted JSON and the endpoint
 * returned by getUrl. On success the same item object is posted back to the activity as message 5,
 * and a failure posts message 1 with the error text.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Discuss;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 描述：删除评论/回复网络请求
 */

public class DeleteDiscussNetWork extends BaseNetWork {


    private boolean isComment;
    private String id;
    private String type;
    private Discuss.DiscussListData item;


    public DeleteDiscussNetWork(Context context) {
        super(context);
    }

    private String buildRequestJson() {
        Map<String, String> map = new HashMap<>();
        // Comments send commentId plus type, while replies send only replyId, so the type string
        // from initData has no effect for replies.
        if (isComment) {
            map.put("commentId", id);
            map.put("type", type);
        } else {
            map.put("replyId", id);
        }
        JSONObject jsonObject =  new JSONObject(map);
        logI("DiscussNetWork", "-------map = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports the stored session id as empty, an empty string is sent in its
        // place.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return isComment ? ApiEndpoints.deleteCommentUrl : ApiEndpoints.deleteReplyUrl;
    }

    @Override
    protected void initData(Object... params) {
        item = (Discuss.DiscussListData) params[0];
        type = (String) params[1];
        isComment = (boolean) params[2];
        // id depends on isComment, so params[2] has to be read before this line. item must be
        // non-null or this throws NullPointerException.
        id = isComment ? item.getCommentId() : item.getReplyId();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessage(1,getError(e, error));
        logI("DeleteDisussNetWork", "---------------data = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        ((BaseActivity) mContext).sendMessage(5,item);
        logI("DeleteDisussNetWork", "---------------data = " + msg);
    }
}
