/*
 * Sends an SMS invitation to a phone contact. The contact's telephone from initData is posted as a
 * plain form field along with the session id. On success it records the telephone through
 * RequestDao, then sends the same contact entry to the activity with code 665. Errors go with code
 * 1. The success path needs the context to be an AddFriendActivity, because the insert takes that
 * activity's loading animation.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.activity.chat.AddFriendActivity;
import com.dornelin.spacetime.bean.MobileFriends;
import com.dornelin.spacetime.dao.RequestDao;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 短信邀请好友
 */

public class MsgInviteNetWork extends BaseNetWork{

    /**
     * Set by initData and used both for the form and in onResponse, so one instance serves one
     * contact.
     */
    private MobileFriends.FriendsData mData;


    public MsgInviteNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MsgInviteNetWork", "-----------data = " + data);
        // The RequestDao insert runs before the 665 message is posted; a context that is not an
        // AddFriendActivity throws ClassCastException here.
        RequestDao.getInstance(mContext).insert(((AddFriendActivity) mContext).getLoadingAnimation(),
                mData.getTelephone());
        ((BaseActivity) mContext).sendMessage(665, mData);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("MsgInviteNetWork", "-----------error = " + getError(e, data));
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        mData = (MobileFriends.FriendsData) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // An empty telephone is left out, so only the session id is posted.
        if (!isEmpty(mData.getTelephone()))
            builder.add("telephone", mData.getTelephone());

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId)? "" : jessionId);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/user/userRest/smsService/sendInvitingFriends";
    }
}
