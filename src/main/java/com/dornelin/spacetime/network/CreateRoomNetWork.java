/*
 * Posts a form with commonId, type and the stored jessionId to the addRoom endpoint, then hands
 * the outcome back to whichever screen started the request. initData stores the two string
 * parameters, and getPostBody reads them later, so the parameters must be given first. The
 * response and failure callbacks forward either the data or an error text as messages, each with
 * its own code.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CreateRoomNetWork extends BaseNetWork {
    public CreateRoomNetWork(Context context) {
        super(context);
    }

    public CreateRoomNetWork(Fragment fragment) {
        super(fragment);
    }

    private String commonId;
    private String type;

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // An instance built from a fragment reports through its BaseFragment. Otherwise the
        // context is cast to BaseActivity, so the context must be one.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(884651, data);
        } else {
            ((BaseActivity) mContext).sendMessage(884651, data);
        }
        logI("FindRoomNetWork", "----------------data = " + data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("FindRoomNetWork", "----------------error = " + getError(e, msg));
        // The failure path picks the receiver in the same way as the response path, but it uses a
        // separate message code.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(88441, getError(e, msg));
        } else {
            ((BaseActivity) mContext).sendMessage(88441, getError(e, msg));
        }
    }

    @Override
    protected void initData(Object... params) {
        // params must hold commonId and then type, both as String. An array with fewer than two
        // entries throws ArrayIndexOutOfBoundsException.
        commonId = (String) params[0];
        type = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonId", commonId);
        builder.add("type", type);
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/addRoom";
    }
}
