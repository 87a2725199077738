/*
 * Asks the province-room endpoint for today's room number, sending isToDay=Y and the stored
 * session id as form fields. A response body is parsed as JSON, and its roomNo is sent as message
 * 9333. A network failure, or a body without a usable roomNo, is sent as 9334 with error text. The
 * receiver is the fragment when one was given, and otherwise the context cast to BaseActivity.
 */
package com.dornelin.spacetime.request;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RoomNoNetWork extends BaseNetWork {

    public RoomNoNetWork(Context context) {
        super(context);
    }

    public RoomNoNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder params) {
        params.add("isToDay", "Y");
        // The session id is read from preferences through mContext each time the body is built, so
        // the latest stored id is used.
        params.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return params.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findProvinceRoomNoUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String callBack) {
        logI("GetProvinceRoomNetWork", "-----------error = " + getError(e, callBack));
        // A network failure and a bad body share 9334, so the receiver gets error text in both
        // cases and cannot tell them apart by what.
        if(mFragment != null)
            ((BaseFragment)mFragment).sendMessage(9334, getError(e, callBack));
        else
            ((BaseActivity)mContext).sendMessage(9334, getError(e, callBack));
    }

    @Override
    protected void onResponse(Call call, String callBack, String data, Response response) {
        logI("GetProvinceRoomNetWork", "-----------data = " + data);
        try {
            // A body that is not JSON or lacks roomNo is reported to the caller as 9334.
            JSONObject jsonObject = new JSONObject(data);
            // org.json's getString turns a non-string value into text, so {"roomNo":1024} sends
            // "1024" with 9333.
            String roomNo = jsonObject.getString("roomNo");
            if(mFragment != null)
                ((BaseFragment)mFragment).sendMessage(9333, roomNo);
            else
                ((BaseActivity)mContext).sendMessage(9333, roomNo);
        } catch (JSONException e) {
            e.printStackTrace();
            if(mFragment != null)
                ((BaseFragment)mFragment).sendMessage(9334, e.getMessage());
            else
                ((BaseActivity)mContext).sendMessage(9334, e.getMessage());
        }
    }
}
