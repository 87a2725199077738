/*
 * Fetches a page of users who are not yet friends, 30 per page, by posting the page number from
 * initData and the session id. It can be built from a Context or from a Fragment. A reply is
 * delivered with code 25988 and a failure with code 8517.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import androidx.fragment.app.Fragment;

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
*区域好友推荐
*/

public class GetRecFriendNetWork extends BaseNetWork{

    /**
     * Page index from initData. It is sent as a decimal string and also appears in the response
     * log.
     */
    private int pageNo;

    public GetRecFriendNetWork(Context context) {
        super(context);
    }

    /**
     * When mFragment is non-null, both callbacks use sendMessage on it instead of the activity.
     */
    public GetRecFriendNetWork(Fragment fragment){super(fragment);}

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo","" + pageNo);
        builder.add("pageSize","30");
        builder.add("jessionId",PreferenceUtils.getString(mContext,"jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findNotFriendUserByRandUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be an Integer. A null value throws on unboxing.
        pageNo = (Integer) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(8517,getError(e,errorMsg));
        }else {
            ((BaseActivity)mContext).sendMessage(8517, getError(e, errorMsg));
        }
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(25988,data);
        }else {
            ((BaseActivity)mContext).sendMessage(25988, data);
        }
        logI("GetRecFriendNetWork","-----------------data = "+data+"  mpage = "+pageNo);
    }

}
