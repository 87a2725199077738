package com.dornelin.spacetime.network.my;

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

public class ReviseNetWork extends BaseNetWork {

    private String typeId;
    private String title;
    private String icon;
    private String key;
    private String cooperate;
    private String info;
    private String copyRight;
    private String opusId;

    public ReviseNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UploadNetWork", "-------data = " + data);
        ((BaseActivity) mContext).sendMessage(666, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        typeId = ((String) objects[0]);
        title = ((String) objects[1]);
        icon = ((String) objects[2]);
        key = ((String) objects[3]);
        cooperate = ((String) objects[4]);
        info = ((String) objects[5]);
        copyRight = ((String) objects[6]);
        opusId = ((String) objects[7]);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        // getJsonString runs a second time here just for this log line, so its field logging and
        // encryption happen twice per request.
        logI("UploadNetWork", "-------jsonString = " + getJsonString());

        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> m = new HashMap<>();
        m.put("typeId", typeId);
        m.put("opusTitle", title);
        m.put("opusIcon", icon);
        m.put("opusUrl", key);
        m.put("cooperate", cooperate);
        m.put("opusInfo", info);
        m.put("copyright", copyRight);
        m.put("opusId", opusId);

        logI("UploadNetWork", "-------typeId = " + typeId);
        logI("UploadNetWork", "-------title = " + title);
        logI("UploadNetWork", "-------icon = " + icon);
        logI("UploadNetWork", "-------key = " + key);
        logI("UploadNetWork", "-------cooperate = " + cooperate);
        logI("UploadNetWork", "-------info = " + info);
        logI("UploadNetWork", "-------copyRight = " + copyRight);
        logI("UploadNetWork", "-------opusId = " + opusId);

        // HashMap keeps no insertion order, so the key order in the JSON need not follow the puts
        // above.
        JSONObject jsonObject = new JSONObject(m);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/updateOpusByOpusId";
    }
}
