/*
 * Loads a page of gift-giving rankings for a fragment in one of two modes. With mType 0 it ranks
 * givers for an item identified by commonId and a type name; with any other mType it lists givers
 * to the user given as userId, without a type. The id goes AES-encrypted in jsonString, while
 * paging and the session id go as plain fields. Replies reach the fragment as message 2 for page 1
 * and message 3 for later pages.
 */
package com.dornelin.spacetime.network.discover;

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

public class TuhaoRankNetWork extends BaseNetWork {

    private String id;
    private int tag;
    private int mPage;
    private int mType;

    public TuhaoRankNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("TuhaoRankNetWork", "-----data = " + data);
        ((BaseFragment)mFragment).sendMessage(mPage == 1 ? 2 : 3, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... data) {
        // The first argument is a numeric String, not an int, so a non-numeric value throws
        // NumberFormatException here.
        tag = Integer.parseInt(((String)data[0]));
        id = (String)data[1];
        mPage = (int)data[2];
        mType = (int)data[3];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // Only mode 0 sends a type: tag 0 is OPUS, 1 is ARTICLE, 3 is VXIU, and 2 or any other
        // value is USER.
        if (mType == 0)
        builder.add("type", (tag == 0 ? "OPUS" :
                (tag == 1 ? "ARTICLE" :
                        tag == 3 ? "VXIU" : "USER")));
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // Unlike the other requests here, this one leaves the session id out when it is empty
        // instead of sending it blank.
        if (!isEmpty(jessionId)) {
            builder.add("jessionId", (isEmpty(jessionId)) ? "" : jessionId);
        }
        builder.add("pageSize", "15");
        builder.add("pageNo", "" + mPage);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put(mType == 0 ? "commonId" : "userId", id);
        logI("TuhaoRankNetWork", "-----commonId = " + id);
        logI("TuhaoRankNetWork", "-----mType = " + mType);
        JSONObject object = new JSONObject(map);
        logI("TuhaoRankNetWork", "-----jsonString = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return mType == 0
                ? "https://www.app-host.example/api/discovered/discoveredRest/discoveredService/selectGiftGiveOrderVo"
                : "https://www.app-host.example/api/user/userRest/userInfoService/selectGiveGiftUserByReceiveUserId";
    }
}
