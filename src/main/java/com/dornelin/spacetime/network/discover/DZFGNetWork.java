/*
 * Loads one page from one of four discovered-content endpoints chosen by a tag. The raw response
 * goes to the owning activity as message 88665, and the error text as message 1. initData must
 * receive the tag and then the page number before getUrl and getPostBody run, since both read
 * these fields.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DZFGNetWork extends BaseNetWork {

    private int mPage;
    private int mTag;

    public DZFGNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("DZFGNetWork", "-----------------data = " + data);
        ((BaseActivity)mContext).sendMessage(88665, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        // Both arguments must be Integer objects; autoboxed ints work, and any other type throws
        // ClassCastException.
        mTag = (int) objects[0];
        mPage = (int) objects[1];
    }

    @Override
    protected String getUrl() {
        // Tag 0 picks selectDiscoveredComment, 1 selectDiscoveredAdmire and 2
        // selectDiscoveredShare. Any other value, for example 3 or -1, falls through to
        // selectDiscoveredGift.
        return mTag == 0 ?
                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectDiscoveredComment" :
                mTag == 1 ?
                        ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectDiscoveredAdmire" :
                        mTag == 2 ?
                                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectDiscoveredShare" :
                                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectDiscoveredGift";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        // The page is sent as text, so mPage 2 becomes "2", with a fixed page size of 15.
        builder.add("pageNo", "" + mPage);
        builder.add("pageSize", "15");

        String jession = DataUtils.getStrData(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jession) ? "" : jession);

        return builder.build();
    }
}
