/*
 * Looks up a room by posting a common id and a type string as plain form fields. It can be built
 * for an activity or for a fragment, and the callbacks report to whichever is present, with a
 * non-null fragment taking priority over the context. Success delivers the response data under
 * code 887451. Failure delivers an empty string under code 88441 and writes the error to the log.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FindRoomNetWork2 extends BaseNetWork {

    private String commonId;
    private String type;

    public FindRoomNetWork2(Context mContext) {
        super(mContext);
    }

    public FindRoomNetWork2(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonId", commonId);
        builder.add("type", type);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findRoomUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both params must be Strings: the id first, then the type.
        commonId = (String) params[0];
        type = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        // Only the code signals failure here; the error text goes to the log, not to the receiver.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(88441, "");
        }else {
            ((BaseActivity)mContext).sendMessage(88441, "");
        }
        //失败
        logI("FindRoomNetWork", "----------------error = " + getError(e, response));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        //成功
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(887451, data);
        }else {
            ((BaseActivity)mContext).sendMessage(887451, data);
        }
        logI("FindRoomNetWork", "----------------data = " + data);
    }
}
