package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/*
 *	描述:
 *后台获取手机端好友数据
 */

public class AddFriendNetWork extends BaseNetWork {

    private String telNumber;

    public AddFriendNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // An empty telNumber leaves the key out of the body instead of sending it blank.
        if (!isEmpty(telNumber)) {
            builder.a("telNumber", telNumber);
        }
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // When isEmpty reports true, the key is still sent, with an empty string.
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.queryUserTelephonefriendsUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Expects one String argument.
        telNumber = (String) args[0];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        // Failure uses code 1 and success uses code 0.
        logI("AddFriendNetWork0", "------------error = " + getError(e, errorMsg));
        ((BaseActivity) mContext).sendMessage2(1, getError(e, errorMsg));
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        logI("AddFriendNetWork0", "------------data = " + data);
        ((BaseActivity) mContext).sendMessage2(0, data);
    }
}
