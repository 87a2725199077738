/*
 * Uploads the user's longitude and latitude, read from an Android Location passed to initData,
 * together with the stored session id. Both callbacks are empty, so the caller learns nothing
 * about the outcome.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.location.Location;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadLocationNetWork extends BaseNetWork {

    private Location location;

    public UploadLocationNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Coordinates are sent as the text of their double values, so 116.4 becomes "116.4", while
        // magnitudes below 0.001 turn into forms such as "1.0E-4".
        builder.add("longitude", location.getLongitude() + "");
        builder.add("latitude", location.getLatitude() + "");
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.editUserLongitudeAndLatitudeUrl;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a Location; until this runs, location is null.
        location = (Location) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        //失败
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        //成功
    }
}
