/*
 * Fetches one page of the blacklist for a fragment. initData takes the page number, and
 * getPostBody sends it with a fixed page size of 15 and the session id. Results go to the
 * fragment, with the first page as message 2 and other pages as message 3; errors go out as
 * message 1.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.BlackListFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 功能：实现黑名单显示的网络请求
 */
public class BlackListNetWork extends BaseNetWork {
    private int pageNo;

    public BlackListNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void initData(Object... parms) {
        // parms[0] must be an Integer; it is the only parameter read.
        pageNo = (int) parms[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectBlacklistUrl;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", "15");
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String result) {
        // The error text is computed once and reused for both the log line and the message.
        String data = getError(e, result);
        logI("BlackListNetWork", "-----data = " + data);
        ((BaseFragment) mFragment).sendMessage(1, data);
    }

    /**
     * Only a pageNo of exactly 1 selects message 2; 0, 2 or any other value selects 3. The
     * fragment must be a BlackListFragment for this cast to succeed.
     */
    @Override
    protected void onResponse(Call call, String jsonStr, String data, Response response) {
        logI("BlackListNetWork", "-----result = " + jsonStr);
        logI("BlackListNetWork", "-----data = " + data);
        ((BlackListFragment) mFragment).sendMessage(pageNo == 1 ? 2 : 3, data);
    }
}
