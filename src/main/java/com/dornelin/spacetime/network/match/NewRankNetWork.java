/*
 * Loads one page of the latest ranking list for a given type and reports it to the hosting
 * fragment. initData takes the page number and type string. getPostBody posts them with a page
 * size of 15. Success is sent as message 0 and failure as message 1, with the error text from
 * getError.
 */
package com.dornelin.spacetime.network.match;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 获取最新榜单信息
 */
public class NewRankNetWork extends BaseNetWork{

    private int    pageNo;
    private String type;

    public NewRankNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("NewRankNetWork", "-------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("NewRankNetWork" , "-------------------error = " + getError(e, error));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be an Integer page and params[1] a String type. Both are read later by
        // getPostBody.
        pageNo = (int) params[0];
        type   = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBuilder) {
        formBuilder.add("pageNo" ,pageNo + "");
        formBuilder.add("type" , type);
        // Fifteen entries per page here, against 24 or 30 in the other list requests.
        formBuilder.add("pageSize", "15");

        return formBuilder.build();
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/user/userRest/userInfoService/indexCommon";
    }
}
