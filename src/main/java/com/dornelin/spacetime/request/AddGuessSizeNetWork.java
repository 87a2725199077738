/*
 * Sends one size guess to the add-guess-size endpoint as a form post and hands the server's reply
 * to the owning fragment. initData stores the positional arguments in fields, and getPostBody
 * later reads those fields, so initData must have run before the body is built. The guess fields
 * travel as one AES-encrypted JSON string next to the plain session id and invite code. Success is
 * posted to the fragment as message 0 and failure as message 1 with getError's text; with no
 * fragment the result is dropped.
 */
package com.dornelin.spacetime.request;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

public class AddGuessSizeNetWork extends BaseNetWork {

    private String guessTeamId;
    private int guessTeamNum;
    private String guessSize;
    private String type;
    private String matchInfo;
    private String inviteCode;
    private String remark;

    public AddGuessSizeNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addGuessSizeUrl;
    }

    @Override
    protected void initData(Object... args) {
        // Arguments 0 to 4 are required and cast directly: fewer than five throws
        // ArrayIndexOutOfBoundsException, and args[1] must be a boxed Integer or the cast fails.
        guessTeamId = (String) args[0];
        guessTeamNum = (int) args[1];
        guessSize = (String) args[2];
        type = (String) args[3];
        matchInfo = (String) args[4];
        // inviteCode and remark are optional trailing arguments
        if (args.length >= 6)
            inviteCode = (String) args[5];
        if (args.length >= 7)
            remark = (String) args[6];
    }

    private String buildGuessSizeJson() {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("guessTeamId", guessTeamId);
        jsonParams.put("guessTeamNum", guessTeamNum);
        // Only the exact string "大" maps to "B"; any other value, null included, maps to "S".
        jsonParams.put("guessSize", "大".equals(guessSize) ? "B" : "S");
        jsonParams.put("type", type);
        jsonParams.put("matchInfo", matchInfo);
        // A null remark is sent as an empty string, so the key is always present in the JSON.
        jsonParams.put("remark", remark == null ? "" : remark);
        JSONObject JsonObject = new JSONObject(jsonParams);
        String jsonString = JsonObject.toString();
        logI("AddGuessSizeNetWork", "-------------jsonString = " + jsonString);
        // getBytes() turns the JSON into bytes in the platform default charset before encryption.
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        // A missing invite code is sent as "" rather than leaving the field out.
        builder.add("inviteCode", inviteCode == null ? "" : inviteCode);
        builder.add("jsonString", buildGuessSizeJson());
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(0, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
    }
}
