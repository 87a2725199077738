/*
 * Removes a member from a group on the server. initData takes the member entry from the group
 * details, and buildEncryptedGroupMember copies its groupId, userId and userName into an
 * AES-encrypted JSON string. getPostBody posts that string along with the session id. On success
 * the activity receives code 8888 with the same member object instead of the reply body. A failure
 * sends code 1 with the error text.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/*
 *	描述:
 *删除成员
 */
public class DeleteGroupMemberNetWork extends BaseNetWork {

    /**
     * The member being removed. It is set by initData and read again in onResponse, so each
     * instance handles one member.
     */
    private GroupDetail.FriendGroupAndMemberVo.FriendGroupMemberVoList groupMember;

    public DeleteGroupMemberNetWork(Context context) {
        super(context);
    }

    private String buildEncryptedGroupMember() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("groupId", groupMember.getGroupId());
        map.put("userId", groupMember.getUserId());
        map.put("userName", groupMember.getUserName());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedGroupMember());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.deleteFriendGroupMemberByGroupIdAndUserIdUrl;
    }

    @Override
    protected void initData(Object... args) {
        groupMember = (GroupDetail.FriendGroupAndMemberVo
                .FriendGroupMemberVoList) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("DeleteNumNetWork","-------------data = "+ getError(e, errorMsg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        // The reply body is only logged and is not forwarded.
        logI("DeleteNumNetWork","-------------data = "+ data);
        ((BaseActivity) mContext).sendMessage(8888, groupMember);
    }
}
