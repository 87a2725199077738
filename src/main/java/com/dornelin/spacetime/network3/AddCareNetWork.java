/*
 * Loads one page of user entries from one of two endpoints and reports the page to the fragment or
 * activity that asked for it. initData takes the type and then the page number. getUrl chooses the
 * endpoint from the type. getPostBody sends the page number, a fixed page size of 15 and the
 * session id. Replies for the first page and for later pages carry different message codes, so the
 * receiver can tell them apart.
 */
package com.dornelin.spacetime.network3;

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
 * 功能：实现加关注数据的展示
 */
public class AddCareNetWork extends BaseNetWork {
    private int pageNo;
    private int type;

    public AddCareNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        // The caller must pass the type first and the page number second, both boxed as Integer; a
        // Long or any other type fails the int cast.
        type = (int) parms[0];
        pageNo = (int) parms[1];
    }

    @Override
    protected String getUrl() {
        // Only 0 selects selectUserMessageByAttentionUrl; values such as 1, 2 or -1 all fall
        // through to selectNotAttentionUserByRandUrl.
        if (type == 0) return ApiEndpoints.selectUserMessageByAttentionUrl;
        return ApiEndpoints.selectNotAttentionUserByRandUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The page number goes out as its decimal text, so 2 becomes "2".
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "15");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        logI("AddCareNetWork", "--------------error = " + getError(e, result));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, result));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, result));
        }
    }

    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("AddCareNetWork", "--------------data = " + data);
        // A pageNo of 1 or less, including 0 and negative values, gives message 2, and any later
        // page gives 3; for example, pageNo 2 sends message 3.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(pageNo <= 1 ? 2 : 3, data);
        } else {
            ((BaseActivity) mContext).sendMessage(pageNo <= 1 ? 2 : 3, data);
        }
    }
}
