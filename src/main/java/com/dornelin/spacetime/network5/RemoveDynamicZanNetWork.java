/*
 * Removes the current user's like from a post and reports back to the fragment when one is set,
 * otherwise to mContext as a BaseActivity. initData takes the post id and an optional like state;
 * the state is not sent to the server but is handed back with message 33879 on success. Errors go
 * out as message 1 with the error text.
 */
package com.dornelin.spacetime.network5;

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
 * 删除动态点赞
 */
public class RemoveDynamicZanNetWork extends BaseNetWork {


    private String dynamicId;
    /**
     * Stays 0 when initData gets only one argument, and keeps any earlier value if the same
     * instance is reused with one argument.
     */
    private int zanState;

    public RemoveDynamicZanNetWork(Context context) {
        super(context);
    }

    public RemoveDynamicZanNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("dynamicId", dynamicId);
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.delDynamicAdmireUrl;
    }

    @Override
    protected void initData(Object... params) {
        dynamicId = (String) params[0];
        // The (int) cast unboxes an Integer; any other type throws ClassCastException.
        if (params.length > 1)
            zanState = (int) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("RemoveDynamicZanNetWork", "---------------error = " + getError(e, error));
        if (mFragment != null) ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        else ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("RemoveDynamicZanNetWork", "---------------data = " + data);
        // The reply body is only logged; the host receives the stored zanState, not the server
        // data.
        if (mFragment != null) ((BaseFragment) mFragment).sendMessage(33879, zanState);
        else ((BaseActivity) mContext).sendMessage(33879, zanState);
    }
}
