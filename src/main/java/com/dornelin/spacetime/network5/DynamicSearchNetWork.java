/*
 * Pages through dynamics 15 at a time: all of them, those matching a search text, or those of one
 * user. initData sets the page and an optional search text, and setUserId picks a user.
 * getPostBody sends at most one of searchText and userId. The raw reply goes out with tag 1415 and
 * errors with tag 1, to the fragment if present and otherwise to the BaseActivity.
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
 * 搜索
 */

public class DynamicSearchNetWork extends BaseNetWork {
    private int pageNo;
    private String searchText;
    private String userId; // 搜索用户id

    public DynamicSearchNetWork(Context context) {
        super(context);
    }

    public DynamicSearchNetWork(Fragment fragment) {
        super(fragment);
    }

    /**
     * initData never resets this, so once a user id is set it stays in force for every later
     * request through this instance.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void initData(Object... data) {
        pageNo = (int) data[0];
        // With only one argument, searchText keeps whatever an earlier call stored, or null on the
        // first call.
        if (data.length > 1)
            searchText = (String) data[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // A user id takes precedence over the search text. For example, text "cat" with user "u1"
        // sends only userId, and empty values are omitted entirely.
        if (!isEmpty(searchText) && isEmpty(userId))
            builder.add("searchText", searchText);
        if (!isEmpty(userId))
            builder.add("userId", userId);
        builder.add("pageNo", "" + pageNo);
        builder.add("pageSize", "" + 15);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findAllDynamicVosOrBySearchTextUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1415, responseText);
        } else {
            ((BaseActivity) mContext).sendMessage(1415, responseText);
        }
    }
}
