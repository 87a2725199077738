/*
 * Posts the stored session id and a date string from Utils.timedate3 to the findAsAdmireUser
 * endpoint. The raw response goes to the hosting BaseFragment as message 25991, and failures are
 * only logged.
 */
package com.dornelin.spacetime.network.new_;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SearchDeductionOrGiftNetWork extends BaseNetWork{

    public SearchDeductionOrGiftNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        ((BaseFragment)mFragment).sendMessage(25991, data);
        logI("SearchDeductionOrGiftNetWork", "------------data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SearchDeductionOrGiftNetWork", "------------error = " + getError(e, error));
    }

    /**
     * The Context comes from args[0], not from the constructor, so initData must receive a Context
     * before getPostBody reads the session id with it.
     */
    @Override
    protected void initData(Object... args) {
        mContext = (Context) args[0];
    }

    @Override
    protected String getUrl() {
        return "https://www.appserver.example/api/user/userRest/userInfoService/findAsAdmireUser";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        // The date string comes from the clock when the body is built.
        build.add("date", Utils.timedate3(System.currentTimeMillis()));
        return build.build();
    }
}
