/*
 * Submits one lucky guess on a ranked item for the owning activity. initData takes the Rank, a
 * type index and a random number. getPostBody builds a one-element JSON array from the rank's id,
 * its title and the mapped type name, then sends it unencrypted with the session id and the random
 * number. The raw reply is sent as message 0 and errors as message 1.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Rank;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitLuckGuessNetWork extends BaseNetWork {

    private Rank luckRank;
    private int luckType;
    private int luckNum;

    public SubmitLuckGuessNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("SubmitLuckGuessNetWork", "------------data = " + data);
        ((BaseActivity)mContext).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... data) {
        luckRank = (Rank)data[0];
        luckType = (int)data[1];
        luckNum = (int)data[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        Map<String, Object> map = new HashMap<>();
        map.put("commonId", luckRank.getOpusId());
        map.put("commonTitle", luckRank.getOpusTitle());
        map.put("type", getType());
        // Each submission records exactly one guess, so num is fixed at 1 and the array always
        // holds a single entry.
        map.put("num", "1");
        JSONObject object = new JSONObject(map);
        JSONArray array = new JSONArray();
        array.put(object);
        builder.add("luckyJson", array.toString());
        logI("SubmitLuck", "------------------luckyJson = " + array.toString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", (isEmpty(jessionId)) ? "" : jessionId);
        // randomNum goes in its own form field, outside the JSON array.
        builder.add("randomNum", "" + luckNum);
        return builder.build();
    }

    private String getType() {
        // Maps 0 to SONG, 1 to VARIETY, 2 to ARTICLE, and any other value, including negatives, to
        // VXIU.
        return luckType == 0 ? "SONG" :
                (luckType == 1 ? "VARIETY" :
                        (luckType == 2 ? "ARTICLE" : "VXIU"));
    }

    @Override
    protected String getUrl() {
        return "https://www.app-host.example/api/user/userRest/userInfoService/insertBatchLuckyRecord2";
    }
}
