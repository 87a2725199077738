/*
 * Loads one page of the star list for a BaseFragment. The page size is fixed at 30 and no session
 * id is sent. Every page is reported as message 2 and errors as message 1.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GetStarsNetWork extends BaseNetWork {

    private int pageNo;

    public GetStarsNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void initData(Object... params) {
        // The param must be a boxed Integer, and it is sent as text.
        pageNo = (int) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + pageNo);
        // Only pageNo and pageSize are posted; no session id or user id is included.
        builder.add("pageSize", "30");
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        // Every page, including later ones, arrives as message 2, so the fragment cannot tell a
        // first page from a later one by the code alone.
        logI("GetStarsNetWork", "------------------------obj = " + obj);
        ((BaseFragment) mFragment).sendMessage(2, obj);
    }

    /**
     * The getError text goes to the fragment as message 1.
     */
    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
        ((BaseFragment) mFragment).sendMessage(1, getError(error, errorMsg));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GET_STARS;
    }
}
