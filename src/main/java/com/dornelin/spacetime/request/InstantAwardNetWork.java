/*
 * Posts a user id to the match-user-info endpoint and hands the outcome to whichever fragment or
 * activity created the request. initData stores the id from the first parameter and getPostBody
 * adds it as the userId form field. A failure sends message 1 with the error text, and a response
 * sends 8517 with the raw body.
 */
package com.dornelin.spacetime.request;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class InstantAwardNetWork extends BaseNetWork {

    private String userId;

    public InstantAwardNetWork(Context context) {
        super(context);
    }

    public InstantAwardNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder params) {
        logI("InstantAwardPlayerNetWork", "------------userId = " + userId);
        params.add("userId", userId);
        return params.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findMatchUserInfoUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String: an empty array throws ArrayIndexOutOfBoundsException and
        // another type throws ClassCastException.
        userId = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String callBack) {
        // When no fragment was given, mContext is cast to BaseActivity, so a context-built request
        // needs a BaseActivity as its context.
        if(mFragment != null)
            ((BaseFragment)mFragment).sendMessage(1, getError(e, callBack));
        else
            ((BaseActivity)mContext).sendMessage(1, getError(e, callBack));
    }

    @Override
    protected void onResponse(Call call, String callBack, String data, Response response) {
        // The body is passed on unparsed; the receiver handles 8517 and parses it.
        if(mFragment != null)
            ((BaseFragment)mFragment).sendMessage(8517, data);
        else
            ((BaseActivity)mContext).sendMessage(8517, data);
    }
}
