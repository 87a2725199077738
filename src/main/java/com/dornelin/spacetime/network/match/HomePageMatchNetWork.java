/*
 * Fetches one page of match data for the home page, either for a fragment or for an activity,
 * depending on which constructor was used. initData stores the page, and getPostBody sends it with
 * page size 30 and, when known, the user id. Results go to the fragment when mFragment is set;
 * otherwise mContext is cast to BaseActivity and receives them under different message codes.
 */
package com.dornelin.spacetime.network.match;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomePageMatchNetWork extends BaseNetWork{

    private int  mPage;

    /**
     * With this constructor, replies are routed to the fragment using codes 2 and 1.
     */
    public HomePageMatchNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * With this constructor, mActivity must be a BaseActivity, because replies are cast and sent
     * to it using codes 1402 and 8895.
     */
    public HomePageMatchNetWork(Activity mActivity){
        super(mActivity);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("HomePageMatchNetWork" ,"---------------data = " + data);
        // A non-null mFragment takes priority over the activity path.
        if(mFragment != null)
        ((BaseFragment)mFragment).sendMessage(2  , data);
        else
            ((BaseActivity)mContext).sendMessage(1402 , data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if(mFragment != null)
        ((BaseFragment)mFragment).sendMessage(1 ,getError(e ,error));
        else
            ((BaseActivity)mContext).sendMessage(8895, getError(e, error));
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be an Integer page number.
        mPage = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        formBuilder.add("pageNo", mPage + "");
        formBuilder.add("pageSize" , 30 + "");

        User user = DataUtils.getUser(mContext);
        // userId is sent only when a saved user exists and its id is not empty; otherwise the
        // request has only paging fields.
        if(user != null && !isEmpty(user.getUserId()))
        formBuilder.add("userId", user.getUserId());

        return formBuilder.build();
    }

    @Override
    protected String getUrl() {
        // This request posts to a fixed absolute address instead of building on
        // ApiEndpoints.serverUrl like the other requests.
        return "http://www.server.example/api/user/userRest/userInfoService/findPlayCalcPush";
    }
}
