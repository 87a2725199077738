/*
 * Fetches the friend list of the stored user, posting only that user's id as a plain form field.
 * It takes no arguments, so initData does nothing. Replies go with code 0 to the fragment when one
 * was given, otherwise to the activity. Errors always go to the activity with code 1.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 好友列表
 */

public class MyFriendNetWork extends BaseNetWork {

    public MyFriendNetWork(Context context) {
        super(context);
    }

    /**
     * Building from a fragment sets mFragment, which sends successful replies there instead of to
     * the activity.
     */
    public MyFriendNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MyFriendNetWork", "---------------data = " + data);
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, data);
        else ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The user id is read when the body is built; DataUtils.getUser must return a user or this
        // throws NullPointerException.
        String userId = DataUtils.getUser(mContext).getUserId();
        builder.add("userId", userId);
        // only whether a session id exists is logged, never its value
        logI("MyFirendNetWork", "------------jessiodId = "
                + (isEmpty(DataUtils.getStrData(mContext, "jessionId")) ? "empty" : "***"));
        // Logs a constant; the form built here has no page field.
        logI("MyFirendNetWork", "------------pageNo = " + 1000);

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "http://www.app-server.example/api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserId";
    }
}
