/*
 * Sends a group's editable details to the update endpoint as AES-encrypted JSON, together with the
 * stored session id. The group bean passed to initData is the only data source. Its id, name,
 * head, profile, bulletin, job responsibility and notice always go into the JSON. Its stored
 * coordinates are added only when a location lookup returns non-null. Success reaches the activity
 * as code 565, and failures are only logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.GroupDetail;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.LocationHelper;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateGroupNetWork extends BaseNetWork {

    /**
     * Set by initData from params[0] and null until then, so building the body earlier throws
     * NullPointerException.
     */
    private GroupDetail.FriendGroupAndMemberVo group;

    public UpdateGroupNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedGroupParams());
        builder.add("jessionId", isEmpty(PreferenceUtils.getString(mContext, "jessionId")) ? "" : PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    private String buildEncryptedGroupParams() {
        // Values are typed as Object so the bean's getters can be stored with whatever types they
        // return.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", group.getGroupId());
        map.put("groupName", group.getGroupName());
        map.put("groupHead", group.getGroupHead());
        map.put("groupProfiles", group.getGroupProfiles());
        map.put("groupBulletin", group.getGroupBulletin());
        map.put("jobResponsibility", group.getJobResponsibility());
        map.put("groupNotice", group.getGroupNotice());
        // coordinates are only sent when a location is available
        if (LocationHelper.getInstance(mContext).startLocation() != null) {
            map.put("longitude", group.getLongitude());
            map.put("latitude", group.getLatitude());
        }
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.updateGroupByGroupIdUrl;
    }

    @Override
    protected void initData(Object... params) {
        group = (GroupDetail.FriendGroupAndMemberVo) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        logI("UpdateGroupNetWork", "----------------error = " + getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UpdateGroupNetWork", "----------------data = " + data);
        ((BaseActivity)mContext).sendMessage(565, data);
    }
}
