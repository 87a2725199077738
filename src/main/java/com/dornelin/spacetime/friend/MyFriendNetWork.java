/*
 * Fetches the current user's friend list by posting the stored user's id. A reply goes to the
 * fragment with code 0 when mFragment is set, otherwise to the BaseActivity context with code 0. A
 * failure goes to the BaseActivity context with code 1 in every case.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/*
*	描述:
*我的好友
*/

public class MyFriendNetWork extends BaseNetWork{

    public MyFriendNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Reads the user id from the stored user object. No session id is sent with this request.
        builder.add("userId",PreferenceUtils.getUser(mContext).getUserId());
        logI("MyFirendNetWork","------------pageNo = "+"1000");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectFriendByMasterUserIdUrl;
    }

    /**
     * Takes no arguments; the only input comes from preferences.
     */
    @Override
    protected void initData(Object... args) {

    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        ((BaseActivity)mContext).sendMessage(1,getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("MyFriendNetWork","---------------data = "+data);
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(0,data);
        }else {
            ((BaseActivity)mContext).sendMessage(0, data);
        }
    }
}
