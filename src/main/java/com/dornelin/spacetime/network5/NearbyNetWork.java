/*
 * Looks up users or groups around a Location for a fragment, 15 per page. Coordinates, plus a sex
 * value for types 2 and 3, are packed into JSON, AES-encrypted into the jsonString field and
 * posted with the stored session id and paging fields. Type 4 selects selectFriendGroupByGridUrl
 * and every other type selectUserInfoByGridUrl. Errors reach the fragment as message 1.
 */
package com.dornelin.spacetime.network5;

import android.location.Location;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 附近
 */

public class NearbyNetWork extends BaseNetWork {

    private int type, pageNo;
    /**
     * Read by buildEncryptedParams; if it is still null when getPostBody runs, getLongitude throws
     * NullPointerException.
     */
    private Location location;

    public NearbyNetWork(Fragment fragment) {
        super(fragment);
    }

    /**
     * The map is a HashMap, so the key order inside the JSON follows its iteration order; only the
     * encrypted string reaches the server.
     */
    private String buildEncryptedParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("longitude", location.getLongitude());
        map.put("latitude", location.getLatitude());
        // Types 2 and 3 add the fixed number 3 under sex; types 0, 1 and 4 send only the
        // coordinates.
        if (type == 3 || type == 2) map.put("sex", 3);

        logI("NearbyNetWork", "-----longitude = "+ location.getLongitude());
        logI("NearbyNetWork", "-----latitude = "+ location.getLatitude());

        JSONObject json = new JSONObject(map);

        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", buildEncryptedParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string, so the jessionId field is present in
        // every request.
        builder.add("jessionId", isEmpty(jessionId)? "" : jessionId);
        builder.add("pageSize", "15");
        builder.add("pageNo", pageNo + "");
        logI("NearbyNetWork", "-----mPage = "+ pageNo);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type == 4? ApiEndpoints.selectFriendGroupByGridUrl : ApiEndpoints.selectUserInfoByGridUrl;
    }

    @Override
    protected void initData(Object... params) {
        type = (Integer) params[0];
        pageNo = (Integer) params[1];
        // Only the first Location is kept: once location is non-null, later calls skip this
        // assignment even when they pass a different one.
        if (location == null) location = (Location) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("NearbyNetWork", "-----error = "+getError(e, error));
        ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        // A reply for page 1 is sent as message 2 and any other page as message 3, e.g. pageNo 2
        // yields 3.
        logI("NearbyNetWork", "-----data = "+data);
        ((BaseFragment)mFragment).sendMessage(pageNo == 1 ? 2 : 3, data);
    }
}
