/*
 * Requests one page of works from users the current user follows, and reports the outcome to the
 * hosting fragment. initData stores the page number. getPostBody sends that page with a fixed page
 * size of 30 and the saved jessionId. The reply or the error is then passed to
 * BaseFragment.sendMessage.
 */
package com.dornelin.spacetime.network.match;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

// 用户关注作品
public class HomePageCareNetWork extends BaseNetWork{

    private int mPage;

    public HomePageCareNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * Page 1 goes out as message 2 and any later page as message 3, so mPage 1 gives 2 and mPage 4
     * gives 3. The host can use this to tell a fresh list from an appended page.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseFragment) mFragment).sendMessage(mPage == 1?2:3 , data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        String error;
        // Uses msg when no exception is given, otherwise the exception's message; failures always
        // go out as message 1.
        if(e == null)  error = msg;
        else           error = e.getMessage();
        ((BaseFragment) mFragment).sendMessage(1 ,error);
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be an Integer page number, and getPostBody and onResponse both read it
        // afterwards.
        mPage = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        formBuilder.add("pageNo" , mPage + "");
        formBuilder.add("pageSize" , 30 + "");

        formBuilder.add("jessionId", DataUtils.getStrData(mContext , "jessionId"));

        return formBuilder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectIndexAttentionUserData";
    }
}
