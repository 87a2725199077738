/*
 * Fetches the current user's friend groups, caches the raw response through DataUtils.saveGroups
 * and, unless told to stay quiet, forwards it as message 0 to the fragment if one is set,
 * otherwise to the activity held as context. A boolean passed to initData decides whether it is
 * forwarded. The body carries paging fields and the stored session id. Failures are logged and
 * sent to the activity as message 1 with the error text.
 */
package com.dornelin.spacetime.network.chat;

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

/**
 * 获取我的群
 */
public class MyGroupNetWork extends BaseNetWork{

    /**
     * When false the response is still cached but not forwarded; it stays true until initData
     * overrides it.
     */
    private boolean isSyntony = true;

    public MyGroupNetWork(Context cxt) {
        super(cxt);
    }

    public MyGroupNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {

        logI("MyGroupNetWork", "----------data = " + data);

        // Saving comes before the isSyntony check, so the cache is refreshed even on silent runs.
        DataUtils.saveGroups(mContext, data);

        if (!isSyntony){
            return;
        }

        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(0, data);
        }else {
            ((BaseActivity)mContext).sendMessage(0, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("MyGroupNetWork", "----------error = " + getError(e, error));
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be a Boolean; with no argument this throws
        // ArrayIndexOutOfBoundsException, and with another type a ClassCastException.
        isSyntony = (boolean) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendGroupByUserId";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        // Page 1 with a size of 10000 asks for the groups in a single response.
        builder.add("pageNo", "1");
        builder.add("pageSize", "10000");

        String jession = DataUtils.getStrData(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jession) ? "" : jession);

        return builder.build();
    }
}
