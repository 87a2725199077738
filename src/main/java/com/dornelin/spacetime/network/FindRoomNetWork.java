/*
 * Looks up a room for an item. initData stores an id and a type string, and getPostBody sends them
 * as plain form fields with the stored session id, with no encryption. Replies are posted as
 * message 884651 with the raw msg, and failures as message 88441 with the error text. Both go to
 * the fragment when the fragment constructor was used, otherwise to the context cast to
 * BaseActivity.
 */
package com.dornelin.spacetime.network;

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

/**
 * 描述：查找房间的网络请求
 */

public class FindRoomNetWork extends BaseNetWork {

    private String commonId;
    private String type;

    public FindRoomNetWork(Fragment fragment) {
        super(fragment);
    }

    public FindRoomNetWork(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonId", commonId);
        builder.add("type", type);
        // The session id is added exactly as PreferenceUtils returns it, with no empty-string
        // substitution.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findRoomUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both params must be Strings. type is sent as given rather than mapped from an int.
        commonId = (String) params[0];
        type = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("FindRoomNetWork", "----------------error = " + getError(e, error));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(88441, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(88441, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(884651, msg);
        } else {
            ((BaseActivity) mContext).sendMessage(884651, msg);
        }
        logI("FindRoomNetWork", "----------------data = " + msg);
    }
}
