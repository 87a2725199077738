package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

/*
*	描述:
*我的好友
*/

public class MyFriendNetWork extends BaseNetWork{

    public MyFriendNetWork(Context context) {
        super(context);
    }

    @Override
    public h0 getPostBody(w.a builder) {
        // Only userId from the stored user is sent, with no jessionId. getUser returning null
        // throws NullPointerException.
        builder.a("userId",PreferenceUtils.getUser(mContext).getUserId());
        // No page number is sent. The logged value is fixed text.
        logI("MyFirendNetWork","------------pageNo = "+"1000");
        return builder.a();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectFriendByMasterUserIdUrl;
    }

    /**
     * Takes no arguments. Any that are passed are ignored.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    protected void onFailure(j_2 call, Exception e, String errorMsg) {
        ((BaseActivity)mContext).sendMessage2(1,getError(e, errorMsg));
    }

    @Override
    protected void onResponse(j_2 call, String obj, String data, i0 response) {
        logI("MyFriendNetWork","---------------data = "+data);
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage6(0,data);
        }else {
            ((BaseActivity)mContext).sendMessage2(0, data);
        }
    }
}
