/*
 * Reports playback and stay statistics for one item. initData takes millisecond values, and
 * buildRequestJson converts them to whole seconds, raises zero to one, and maps the type to the
 * type and icon that are sent. The viewer is identified by user id when logged in, or by device id
 * otherwise. The encrypted JSON is posted with the session id, and both outcomes are only logged.
 * Only a Fragment constructor exists.
 */
package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class PlayTimeNetWork extends BaseNetWork {


    private String commonId, type;
    private String title;
    private long stayTime;
    private int playTime;

    public PlayTimeNetWork(Fragment fragment) {
        super(fragment);
    }

    private String buildRequestJson() {
        // Integer division truncates: 2500 ms becomes 2 s, and 999 ms becomes 0, which the puts
        // below send as 1.
        stayTime /= 1000;
        playTime /= 1000;
        Map<String, Object> params = new HashMap<>();
        params.put("commonId", commonId);
        params.put("commonTitle", title);
        params.put("commonPlayTime", playTime == 0 ? 1 : playTime);
        params.put("commonStayTime", stayTime == 0 ? 1 : stayTime);
        // Example: type "MV" is sent as OPUS with icon VIDEO, because the MV check in the icon
        // line comes first. "HQ" and "HQ=MV" give OPUS with MUSIC, "VXIU" stays VXIU with VIDEO,
        // and any other type is sent unchanged with icon TEXT.
        params.put("type", isMusicType() ? "OPUS" : type);
        // For a guest, the device id appears in both remark and userId; for a logged-in user,
        // remark is empty.
        params.put("remark", CommonUtils.isLogin(mContext) ? "" :
                CommonUtils.getDeviceId(mContext));
        params.put("userId", CommonUtils.isLogin(mContext) ? PreferenceUtils.getUser(mContext).getUserId()
                : CommonUtils.getDeviceId(mContext));
        params.put("icon", ("MV".equals(type) || type.equals("VXIU")) ? "VIDEO" :
                isMusicType() ? "MUSIC" : "TEXT");
        logI("PlayTimeNetWork","--------------jsonString = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    private boolean isMusicType() {
        return "HQ".equals(type) || "HQ=MV".equals(type) || "MV".equals(type);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addPlayCalcUrl;
    }

    @Override
    protected void initData(Object... obj) {
        commonId = (String) obj[0];
        type = (String) obj[1];
        // obj[2] must be a Long and obj[4] an Integer, both in milliseconds; an Integer in obj[2]
        // fails the cast.
        stayTime = (Long) obj[2];
        title = (String) obj[3];
        playTime = (Integer) obj[4];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        logI("PlayTimeNetWork","--------------error = " + getError(error,where));
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("PlayTimeNetWork","--------------data = " + data);
    }
}
