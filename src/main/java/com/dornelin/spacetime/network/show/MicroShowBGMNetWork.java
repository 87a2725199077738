/*
 * Requests one page of background music files and passes the raw response text to the host
 * activity under code 0, or the getError text under code 1 on failure. initData stores the page
 * number, which getPostBody then sends with the other values as plain form fields, without
 * encryption.
 */
package com.dornelin.spacetime.network.show;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

//秀播背景音乐
public class MicroShowBGMNetWork extends BaseNetWork {

    private int mPage;

    public MicroShowBGMNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MicroShowBGMNetWork", "-------------------data = " + data);
        ((BaseActivity) mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e , msg));
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be an Integer, because it is unboxed into mPage.
        mPage = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Page 3 is sent as the text "3", together with a fixed page size of 15 and the type
        // MUSIC.
        builder.add("pageNo" , "" + mPage);
        builder.add("pageSize" , "15");
        builder.add("type" , "MUSIC");
        builder.add("jessionId" , DataUtils.getStrData(mContext , "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectBackgroundFileByType";
    }

}
