/*
 * Sends an update for one discovered item. Its id, text and type are packed into a JSON object,
 * encrypted with the library's AES singleton and posted as jsonString together with the session
 * id. The raw response goes to the owning activity as message 88667, and the error text as message
 * 1. initData must supply the three strings first, because getJsonString reads the fields when the
 * body is built.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DZFGSetYNetWork extends BaseNetWork {

    private String discoveredId;
    private String discoveredText;
    private String type;

    public DZFGSetYNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("DZFGNetWork", "-----------------data = " + data);
        ((BaseActivity)mContext).sendMessage(88667, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {
        // The order is id, text, type; each must be a String or null, or a ClassCastException is
        // thrown.
        discoveredId = (String) objects[0];
        discoveredText = (String) objects[1];
        type = (String) objects[2];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/updateDiscoveredIsReply";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", getJsonString());
        builder.add("pageSize", "15");

        String jession = DataUtils.getStrData(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jession) ? "" : jession);

        return builder.build();
    }

    private String getJsonString(){

        // HashMap keeps no key order, so the serialized key order, and with it the encrypted text,
        // is not fixed.
        Map<String, Object> map = new HashMap<>();
        map.put("discoveredId", discoveredId);
        map.put("discoveredText", discoveredText);
        map.put("type", type);
        JSONObject object = new JSONObject(map);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

}
