/*
 * Sends a request to pin a work or article to the top. initData stores the item id, its type and a
 * list position. getPostBody packs id and type into AES-encrypted JSON and adds the stored session
 * id, and the reply is routed back to the hosting BaseActivity. initData must run before
 * getPostBody, since the body reads those fields. position is never sent to the server and only
 * travels back with the success message.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：置顶作品或文章接口
 */

public class TopNetWork extends BaseNetWork {

    private String id;
    private String type;
    private int position;

    public TopNetWork(Context context) {
        super(context);
    }

    /**
     * Sends back the stored type and position instead of the server data, so the activity can
     * update the row it already knows. mContext must be a BaseActivity or the cast throws
     * ClassCastException.
     */
    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("TopNetWork", "-------------data = " + data);
        ((BaseActivity) mContext).sendMessage(55648, new Object[]{type, position});
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("TopNetWork", "-------------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... obj) {
        // Expects at least three arguments in the order id (String), type (String), position
        // (Integer). A shorter array throws ArrayIndexOutOfBoundsException, and a null position
        // throws when it is unboxed to int.
        id = (String) obj[0];
        type = (String) obj[1];
        position = (int) obj[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // The jessionId field is always added, with an empty string when the stored value is
        // empty.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // The item id goes to the server under the key commonId.
        map.put("commonId", id);
        map.put("type", type);

        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        logI("TopNetWork", "------------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/topOpusOrArticle";
    }
}
