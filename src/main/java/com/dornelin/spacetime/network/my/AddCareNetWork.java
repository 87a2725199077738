/*
 * Fetches one page of users for the follow screens, fifteen users at a time, choosing between two
 * list endpoints by type. The page number also picks the result message: the first page is
 * delivered as message 2 and later pages as message 3. Errors go out as message 1. Delivery
 * targets the fragment when one was given, otherwise the activity.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 添加关注
 */
public class AddCareNetWork extends BaseNetWork {
    private int mType;
    private int mPage;

    public AddCareNetWork(Fragment f) {
        super(f);
    }

    public AddCareNetWork(Context c) {
        super(c);
    }

    protected void onResponse(Call call, String status, String data, Response response) {
        logI("AddCareNetWork", "--------------data = " + data);
        // Example: page 1 sends message 2 and page 2 sends 3; a page of 0 or below also sends 2.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(mPage > 1 ? 3 : 2, data);
        } else {
            ((BaseActivity) mContext).sendMessage(mPage > 1 ? 3 : 2, data);
        }
    }

    protected void onFailure(Call call, Exception e, String error) {
        logI("AddCareNetWork", "--------------error = " + getError(e, error));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    protected void initData(Object... params) {
        // Expects params as (int type, int page); both are unboxed, so neither may be null.
        mType = (int) params[0];
        mPage = (int) params[1];
    }

    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", mPage + "");
        builder.add("pageSize", "15");
        String jession = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }

    protected String getUrl() {
        String url = "https://www.api-host.example/api/user/userRest/userInfoService/selectNotAttentionUserByRand";
        // Type 0 selects the followed-users list; every other type selects the random list of
        // users not yet followed.
        if (mType == 0) {
            url = "https://www.api-host.example/api/user/userRest/userInfoService/selectUserMessageByAttention";
        }
        return url;
    }
}
