/*
 * Loads one page of the blocked-users list, fifteen entries per page, by posting the page number
 * and session id. The first page is delivered to the fragment as message 2 and every other page as
 * message 3. Errors go out as message 1 with the error text.
 */
package com.dornelin.spacetime.network.my;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.BlackListFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BlackListNetWork extends BaseNetWork {
    private int page;

    public BlackListNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a non-null Integer, since the cast unboxes it.
        page = (int) params[0];
    }

    @Override
    protected String getUrl() {
        return "https://www.api-host.example/api/user/userRest/userInfoService/selectBlacklist";
    }

    /**
     * Page 1 gives message 2; page 2, page 0 or any other value gives 3. The fragment is cast to
     * BlackListFragment here but only to BaseFragment in onFailure.
     */
    @Override
    protected void onResponse(Call call, String status, String data, Response response) {
        logI("BlackListNetWork", "-----result = " + status);
        logI("BlackListNetWork", "-----data = " + data);
        ((BlackListFragment) mFragment).sendMessage(page == 1 ?
                2 : 3, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        String data = getError(e, error);
        logI("BlackListNetWork", "-----data = " + data);
        ((BaseFragment) mFragment).sendMessage(1, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", page+"");
        builder.add("pageSize", "15");
        String jession = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        return builder.build();
    }
}
