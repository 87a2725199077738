/*
 * Pages through post lists 30 items at a time for the owning fragment. initData sets the page and
 * the type, and only for type 9 a Location. getUrl maps the type to an endpoint, and getPostBody
 * adds coordinates for type 9. Replies reach the fragment as tag 2 for page 1 and tag 3 otherwise,
 * and failures as tag 1.
 */
package com.dornelin.spacetime.network5;

import android.location.Location;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 获取博文列表，type 为 9 时附带位置
 */
public class LocationBlogListNetWork extends BaseNetWork
{

    private int page;
    private int type;
    private Location location;

    public LocationBlogListNetWork(Fragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void initData(Object... data)
    {
        // Page and type must be boxed Integers. For type 9 the third argument must be a Location
        // or null.
        page = (int) data[0];
        type = (int) data[1];
        // For any other type the third argument is not read, and location keeps its earlier value.
        if (type == 9) location = (Location) data[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        builder.add("pageNo", "" + page);
        builder.add("pageSize", "" + 30);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        // Type 9 always sends both coordinates. With no Location it sends 0.0 for each, so the
        // fields are present either way.
        if (type == 9)
        {
            if (location != null)
            {
                builder.add("longitude", "" + location.getLongitude());
                builder.add("latitude", "" + location.getLatitude());
            } else
            {
                builder.add("longitude", "0.0");
                builder.add("latitude", "0.0");
            }
        }
        logI("GetBlogNetWork", "--------------page = " + page);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        String url = type == 0 ? ApiEndpoints.selectOpusAndArticleByFriendUserIdUrl : ApiEndpoints.discoveredAttentionArticleUrl;
        logI("GetBlogNetWork", "--------url = " + url);
        // Type 0 goes to the friend opus endpoint and type 1 to the attention list. Any other
        // value, including 9, goes to the grid endpoint, so type 9 on page 1 hits
        // findGridUserOpusAndArticleAndVxiuUrl.
        return type == 0 ? ApiEndpoints.selectOpusAndArticleByFriendUserIdUrl :
                type == 1 ? ApiEndpoints.discoveredAttentionArticleUrl : ApiEndpoints.findGridUserOpusAndArticleAndVxiuUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        String err = (e != null) ? e.getMessage() : error;
        logI("GetBlogNetWork", "---error = " + err);
        ((BaseFragment) mFragment).sendMessage(1, err);
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("GetBlogNetWork", "--data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(page == 1 ? 2 : 3, responseText);
    }
}
