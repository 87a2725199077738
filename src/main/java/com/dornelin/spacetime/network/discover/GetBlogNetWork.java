/*
 * Loads one page of 30 items from one of three endpoints selected by a tag. The raw response goes
 * to the fragment as message 2 for the first page and 3 for later pages, and the error text as
 * message 1. initData sets page, tag and, for tag 9, a Location; getUrl and getPostBody then read
 * these fields, so initData has to run first. For tag 9 the body also carries coordinates.
 */
package com.dornelin.spacetime.network.discover;

import android.location.Location;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetBlogNetWork extends BaseNetWork {

    private int mPage;
    private int tag;
    /**
     * It is only assigned when tag is 9 and only read under the same check; it stays null for
     * other tags.
     */
    private Location location;

    public GetBlogNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        // Page 1 sends message 2, and any other page, for example 2 or 0, sends message 3.
        logI("GetBlogNetWork", "--data = " + data);
        ((BaseFragment)mFragment).sendMessage(mPage == 1 ? 2 : 3,
                data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // When e is null the error string is used; otherwise the exception message is used.
        logI("GetBlogNetWork", "---error = " + (e == null ? error : e.getMessage()));
        ((BaseFragment)mFragment).sendMessage(1,
                (e == null ? error : e.getMessage()));
    }

    @Override
    protected void initData(Object... objects) {
        mPage = (int) objects[0];
        tag = (int) objects[1];
        // A tag-9 call must pass a Location or null as the third argument, while other tags may
        // leave it out.
        if (tag == 9){
            location = (Location) objects[2];
        }
    }

    @Override
    protected String getUrl() {
        logI("GetBlogNetWork", "--------url = " + (tag == 0 ?
                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectOpusAndArticleByFriendUserId" :
                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectAttentionUserArticleByMasterUserId"));

        // Tags 0 and 1 each get their own endpoint. Every other value, including 9, falls through
        // to findGridUserOpusAndArticleAndVxiu.
        return tag == 0 ?
                ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectOpusAndArticleByFriendUserId" :
                tag == 1 ?
                    ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectAttentionUserArticleByMasterUserId":
                    ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findGridUserOpusAndArticleAndVxiu";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + mPage);
        builder.add("pageSize", "30");

        String jession = DataUtils.getStrData(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jession) ? "" : jession);
        if (tag == 9){
            if (location != null){
                builder.add("longitude", "" + location.getLongitude());
                builder.add("latitude", "" + location.getLatitude());
            }else {
                // Without a location the request still carries both keys, each set to 0.0.
                builder.add("longitude", "0.0");
                builder.add("latitude", "0.0");
            }
        }

        logI("GetBlogNetWork", "--------------page = " + mPage);

        return builder.build();
    }
}
