/*
 * Sends a gift for an article, opus or vxiu, chosen by the numeric tag: 2 means article, 0 means
 * opus, and anything else means vxiu. The same rule picks both the id key in the payload and the
 * endpoint. initData takes the gift type, unit price and name from a SendGifts.DataBean and works
 * out the total cost. On success the fragment, or else the activity, gets code 8888 with
 * "name&url", the count and that total. Failures are only logged.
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
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RechargeGiftsNetWork extends BaseNetWork {

    private String id;
    private String mTypeId;
    private String mReceiveUserId;
    private String mGiftGold;
    private String mGiftCount;
    private String giftName;
    /**
     * price holds the total cost, unit price times count; for example, price 10 and count "3" give
     * 30.
     */
    private int price;
    private int tag;
    private int type_index = 0;
    private String giftUrl;

    public RechargeGiftsNetWork(Context mContext) {
        super(mContext);
    }

    public RechargeGiftsNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("RechargeGiftsNetWork", "---------data = " + data);
        if (mFragment != null) {

            ((BaseFragment)mFragment).sendMessage(8888, giftName + "&" + giftUrl,
                    Integer.parseInt(mGiftCount), price);
        } else {
            ((BaseActivity)mContext).sendMessage(8888, giftName + "&" + giftUrl,
                    Integer.parseInt(mGiftCount), price);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("RechargeGiftsNetWork", "---------error = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... datas) {
        // The arguments are the tag, the gift bean, the target id, the receiver id, the count as a
        // numeric string, and optionally the gift url. A count that is not numeric throws
        // NumberFormatException here.
        tag = (int) datas[0];
        SendGifts.DataBean gift = (SendGifts.DataBean) datas[1];
        id = (String) datas[2];
        mReceiveUserId = (String) datas[3];
        mTypeId = gift.getTypeId();
        mGiftGold = gift.getPrice() + "";
        giftName = gift.getTypeName();
        mGiftCount = (String) datas[4];
        price = gift.getPrice() * Integer.parseInt(mGiftCount);
        // Without a sixth argument giftUrl stays null, and the success message text then ends in
        // "&null".
        if (datas.length > 5) {
            giftUrl = (String) datas[5];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());

        logI("RechargeGiftsNetWork", "---------jsonString = " + getJsonString());

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    public void setTypeIndex (int index) {
        type_index = index;
    }

    private String getJsonString () {
        Map<String, Object> map = new HashMap<>();

        String tagId;
        // Any tag other than 2 or 0, including negative values, falls to the vxiu key, matching
        // the else branch in getUrl.
        if (tag == 2) {
            tagId = "articleId";
        } else if (tag == 0) {
            tagId = "opusId";
        } else {
            tagId = "vxiuId";
        }

        map.put(tagId, id);
        map.put("typeId", mTypeId);
        map.put("receiveUserId", mReceiveUserId);
        // giftGold is the unit price, not the total, and the count is sent separately in
        // giftCount.
        map.put("giftGold", mGiftGold);
        map.put("giftCount", mGiftCount);

        JSONObject json = new JSONObject(map);

        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        if (tag == 2) {
            return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertGiftArticle";
        } else {
            return tag == 0 ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertGiftOpus"
                    : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertGiftVxiu";
        }
    }

}
