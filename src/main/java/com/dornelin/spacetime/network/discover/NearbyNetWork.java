/*
 * Fetches a page of nearby users or groups around a location for a fragment. initData supplies a
 * mode value, a page number and a Location. getPostBody sends the coordinates as AES-encrypted
 * JSON together with plain paging fields, and getUrl picks the endpoint from the mode. Replies
 * reach the fragment as message 2 for the first page and message 3 for later pages.
 */
package com.dornelin.spacetime.network.discover;

import android.location.Location;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NearbyNetWork extends BaseNetWork {

    private Location location;
    private int TAG;
    private int mPage;

    public NearbyNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("NearbyNetWork", "-----data = " + data);
        ((BaseFragment)mFragment).sendMessage(mPage == 1 ? 2 : 3, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("NearbyNetWork", "-----error = " + getError(e, error));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... data) {
        TAG = (int)data[0];
        mPage = (int)data[1];
        // Only the first location given is kept, and later calls on the same instance reuse it, so
        // the first call must pass a non-null Location or getJsonString will fail when it reads
        // the coordinates.
        if (location == null) location = (Location) data[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", (isEmpty(jessionId)) ? "" : jessionId);
        // Pages are fixed at 15 items; pageNo is the value from initData, and page 1 is the page
        // that onResponse treats as the first.
        builder.add("pageSize", "15");
        builder.add("pageNo", "" + mPage);
        logI("NearbyNetWork", "-----mPage = " + mPage);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("longitude", location.getLongitude());
        map.put("latitude", location.getLatitude());
        // Modes 2 and 3 add a sex value of 3 to the filter; other modes send only the coordinates.
        if (TAG == 3 || TAG == 2)
        map.put("sex", 3);
        logI("NearbyNetWork", "-----longitude = " + location.getLongitude());
        logI("NearbyNetWork", "-----latitude = " + location.getLatitude());
        JSONObject object = new JSONObject(map);
        return AES.getInstance().encrypt(object.toString().getBytes());

    }

    @Override
    protected String getUrl() {
        // Mode 4 uses the friend-group endpoint, and every other mode uses the user-info one.
        return TAG == 4
                ? "https://www.app-host.example/api/discovered/discoveredRest/discoveredService/selectFriendGroupByGrid"
                : "https://www.app-host.example/api/discovered/discoveredRest/discoveredService/selectUserInfoByGrid";
    }
}
