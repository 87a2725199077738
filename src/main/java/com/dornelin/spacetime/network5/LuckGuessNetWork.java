/*
 * Fetches one 30-item page of listings for a fragment, where the numeric type picks the endpoint
 * and, for types 0 and 1, a fixed typeId form value. initData sets type and page number before
 * getPostBody and getUrl read them. The raw reply reaches the host as BaseFragment message 0 and
 * error text as message 1.
 */
package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 幸运竞猜
 */

public class LuckGuessNetWork extends BaseNetWork {

    private int type, pageNo;

    public LuckGuessNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("pageNo", pageNo + "");
        // Types 0 and 1 share one endpoint and differ only by this typeId constant; any other type
        // sends no typeId at all.
        if (type == 0 || type == 1) builder.add("typeId", type == 0 ? "DR1435Y4E1R3YER1" : "QWKL62H29HJHG8G88");
        builder.add("pageSize", "30");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // Example: type 2 goes to searchBlogRankUrl, while type 3, or any value other than 0, 1
        // and 2, falls through to searchVxiuUrl.
        return type == 0 || type == 1 ? ApiEndpoints.searchOpusByTypeId2Url :
                type == 2 ? ApiEndpoints.searchBlogRankUrl : ApiEndpoints.searchVxiuUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Both casts unbox Integers, so a null argument throws NullPointerException and a
        // non-Integer throws ClassCastException.
        type = (Integer) params[0];
        pageNo = (Integer) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {

        logI("LuckGuessNetWork", "------------data = "+data);
        ((BaseFragment) mFragment).sendMessage(0, data);

    }
}
