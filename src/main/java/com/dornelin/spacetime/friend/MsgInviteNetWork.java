/*
 * Sends an SMS invitation request for a phone contact. The contact's telephone, when present, and
 * the session id are posted as form fields. On success the telephone is recorded in RequestStore
 * and the same contact object is sent to the activity with code 665. A failure sends code 1 with
 * the error text.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.dao.RequestStore;
import com.dornelin.spacetime.bean.MobileFriends;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/*
 *	描述:
 * 短信邀请
 */

public class MsgInviteNetWork extends BaseNetWork {

    /**
     * The contact passed to initData. getPostBody and onResponse both read its telephone, so it
     * must be set before the request runs.
     */
    private MobileFriends.FriendsData friendData;

    public MsgInviteNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        if (!isEmpty(friendData.getTelephone())) {
            builder.add("telephone", friendData.getTelephone());
        }
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.sendInvitingFriendsUrl;
    }

    @Override
    protected void initData(Object... args) {
        friendData = (MobileFriends.FriendsData) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("MsgInviteNetWork", "-----------error = " + getError(e, errorMsg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("MsgInviteNetWork", "-----------data = " + data);
        // Casts mContext to AddFriendActivity, so the success path only completes when the request
        // was started from that activity.
        RequestStore.getInstance(mContext).saveRequest(((AddFriendActivity)mContext).getLoadingAnimation(), friendData.getTelephone());
        ((BaseActivity) mContext).sendMessage(665, friendData);
    }
}
