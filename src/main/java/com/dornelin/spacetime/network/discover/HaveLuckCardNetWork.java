/*
 * Requests getUserLuckyCard for one user, with the user id appended as the last URL path segment.
 * The raw response goes as message 99886, and the error text as message 1, to the fragment if one
 * was given, else to the activity held as context. No body is built here; the request uses
 * whatever BaseNetWork does by default.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.Response;

public class HaveLuckCardNetWork extends BaseNetWork {

    private String userId;            //用户id

    public HaveLuckCardNetWork(Fragment fragment){
        super(fragment);
    }

    public HaveLuckCardNetWork(Context cxt){
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("HaveLuckCardNetWork", "-------------data = " + data);
        if (mFragment!=null){
            ((BaseFragment)mFragment).sendMessage(99886, data);
        }else {
            ((BaseActivity)mContext).sendMessage(99886, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment!=null){
            ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
        }else {
            ((BaseActivity)mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void initData(Object... objects) {
        userId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        // initData must run first; otherwise the path ends in the text "null".
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/getUserLuckyCard/" + userId;
    }
}
