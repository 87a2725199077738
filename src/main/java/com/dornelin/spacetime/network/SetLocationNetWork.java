/*
 * Sends the device's coordinates to the server as a form POST. initData stores the Location passed
 * as the first parameter. getPostBody turns it into longitude, latitude and the saved jessionId
 * fields, and getUrl names the endpoint. Both handlers are empty, so the caller gets no result
 * back.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.location.Location;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SetLocationNetWork extends BaseNetWork {

    private Location location;

    public SetLocationNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {

    }

    @Override
    protected void onFailure(Call call, Exception error, String msg) {

    }

    @Override
    protected void initData(Object... params) {

        // Only the first parameter is read, and it must be a Location or the cast fails.
        location = (Location) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder body) {

        // Coordinates are sent as decimal text, so -33.5 becomes "-33.5". initData must have
        // stored location before this runs.
        body.add("longitude", location.getLongitude() + "");
        body.add("latitude", location.getLatitude() + "");

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        body.add("jessionId", jessionId);
        return body.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/editUserLongitudeAndLatitude";
    }
}
