/*
 * Sends a gift to an article, opus or vxiu item. initData takes the target kind, a gift bean, item
 * and receiver ids, a count string and an optional extra string. From the bean it derives the
 * price, the name and the total cost. The kind picks both the JSON id key and the endpoint. On
 * success the fragment or activity receives message 8888 with the name, extra and server count
 * joined by &, plus the sent count and total gold as args. Failures are only logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.SendGifts;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：赠送礼物的网络请求
 */

public class SendGiftNetWork extends BaseNetWork {

    private String commonId;
    private int type;
    private String giftName;
    private String extra;
    private String receiverId;
    private String giftCount;
    private int totalGold;
    private String giftTypeId;
    private String giftGold;

    public SendGiftNetWork(Fragment fragment) {
        super(fragment);
    }

    public SendGiftNetWork(Context context) {
        super(context);
    }

    private String buildRequestJson() {
        Map<String, String> map = new HashMap<>();
        // Key by type: 2 gives articleId, 0 gives opusId, and any other value gives vxiuId. This
        // matches the three-way URL choice in getUrl.
        map.put(type == 2 ? "articleId" : type == 0 ? "opusId" : "vxiuId", commonId);
        map.put("typeId", giftTypeId);
        map.put("receiveUserId", receiverId);
        map.put("giftGold", giftGold);
        map.put("giftCount", giftCount);
        JSONObject jsonObject =  new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    public void setType(int type) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        // buildRequestJson runs a second time here for the log, so the JSON is encrypted twice per
        // body.
        logI("RechargeGiftsNetWork", "---------jsonString = " + buildRequestJson());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type == 2 ? ApiEndpoints.insertGiftArticleUrl : type == 0 ? ApiEndpoints.insertGiftOpusUrl : ApiEndpoints.insertGiftVxiuUrl;
    }

    @Override
    protected void initData(Object... params) {
        type = (int) params[0];
        SendGifts.DataBean dataBean = (SendGifts.DataBean) params[1];
        commonId = (String) params[2];
        receiverId = (String) params[3];
        giftTypeId = dataBean.getTypeId();
        giftGold = dataBean.getPrice() + "";
        giftName = dataBean.getTypeName();
        giftCount = (String) params[4];
        // totalGold is price times count, so price 5 and count "3" give 15. giftCount must parse
        // as an int, or NumberFormatException is thrown.
        totalGold = dataBean.getPrice() * Integer.parseInt(giftCount);
        // Without a sixth argument extra stays null, and the message text then holds the word null
        // in its middle part.
        if (params.length > 5) extra = (String) params[5];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("RechargeGiftsNetWork", "---------error = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        logI("RechargeGiftsNetWork", "---------data = " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // The count in the message text comes from the server reply, while arg1 is the count
            // that was requested.
            int count = jsonObject.getInt("giftCount");
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessageWithArgs(8888, giftName + "&" + extra + "&" + count, Integer.parseInt(giftCount), totalGold);
            } else {
                ((BaseActivity) mContext).sendMessageWithArgs(8888, giftName + "&" + extra + "&" + count, Integer.parseInt(giftCount), totalGold);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
