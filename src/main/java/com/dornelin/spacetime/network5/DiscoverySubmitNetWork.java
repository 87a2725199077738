/*
 * Submits an interaction on a discovery item. initData takes the id, the text and the type, in
 * that order. getPostBody encrypts them as a JSON object with the shared AES instance and sends
 * the result as jsonString, along with pageSize 15 and the stored jessionId. The raw reply goes to
 * the BaseActivity with tag 88667, and a failure sends the error text with tag 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 发现界面互动
 */
public class DiscoverySubmitNetWork extends BaseNetWork
{
    private String discoveredId;
    private String discoveredText;
    private String type;

    public DiscoverySubmitNetWork(Context context)
    {
        super(context);
    }

    @Override
    protected void initData(Object... data)
    {
        // All three arguments must be Strings. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        discoveredId = (String) data[0];
        discoveredText = (String) data[1];
        type = (String) data[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        builder.add("jsonString", buildEncryptedBody());
        builder.add("pageSize", "" + 15);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.updateDiscoveredIsReplyUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("DZFGNetWork", "-----------------data = " + responseText);
        ((BaseActivity) mContext).sendMessage(88667, responseText);
    }

    /**
     * Builds the encrypted payload. The key order in the JSON text follows HashMap iteration, not
     * the order of the put calls.
     */
    private String buildEncryptedBody()
    {
        Map<String, String> params = new HashMap<>();
        params.put("discoveredId", discoveredId);
        params.put("discoveredText", discoveredText);
        params.put("type", type);
        JSONObject jsonObject = new JSONObject(params);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }
}
