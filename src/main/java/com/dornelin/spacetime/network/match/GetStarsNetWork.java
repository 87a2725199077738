/*
 * Fetches one page of works for a fragment, 30 items per page. The response data goes to the
 * BaseFragment as message 2, or the getError text as message 1 on failure.
 */
package com.dornelin.spacetime.network.match;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetStarsNetWork extends BaseNetWork {

    public GetStarsNetWork(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetStarsNetWork", "------------------------obj = " + data);
        ((BaseFragment)mFragment).sendMessage(2,data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment)mFragment).sendMessage(1,getError(e,error));
    }

    private int page;
    @Override
    protected void initData(Object... values) {
        // values[0] must be an Integer; it is unboxed, so a null throws NullPointerException.
        page = (Integer) values[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // The page number is sent exactly as the caller passed it, with no offset applied.
        builder.add("pageNo",page + "");
        // Page size is fixed at 30 whatever the caller wants.
        builder.add("pageSize","30");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "http://www.server.example/api/competition/competitionRest/competitionService/searchOpusOfZghbx";
    }
}
