/*
 * Posts a purchase of lucky entries to the buyLuckyInfo4 endpoint and passes the outcome to the
 * hosting activity. initData takes three String arguments: luckyNum, luckyVal and type.
 * getPostBody later writes them into the form along with the stored session id. The reply text
 * reaches the activity as message 0, and a failure's getError text arrives as message 1.
 */
package com.dornelin.spacetime.network.discover.luck;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BuyLuckNetWork extends BaseNetWork {

    private String luckyNum;
    private String luckyVal;
    private String type;

    public BuyLuckNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {
        ((BaseActivity) mContext).sendMessage(0, msg);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // The varargs must hold at least three Strings in this order. Fewer throws
        // ArrayIndexOutOfBoundsException, and a non-String throws ClassCastException.
        luckyNum = (String) objects[0];
        luckyVal = (String) objects[1];
        type = (String) objects[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        // luckyNum is optional and left out of the form when empty, while luckyVal and type are
        // always sent.
        if(!isEmpty(luckyNum)) {
            builder.add("luckyNum", luckyNum);
        }
        builder.add("luckyVal", luckyVal);
        builder.add("type", type);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/buyLuckyInfo4";
    }
}
