/*
 * Submits a guess record and, optionally, a champion pick in a single form post for a fragment.
 * initData takes seven positional arguments. getPostBody then builds up to two separately
 * AES-encrypted JSON blobs from them, one per part, beside the session id. Results return through
 * sendMessageWithArgs with the raw strings and a first extra argument of 1.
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

public class GuessSubmitNetWork extends BaseNetWork {

    private String indexNo;
    private String guessContent;
    private int count;
    private String matchInfo;
    private String teamId;
    private String teamName;
    private String championUserId;

    public GuessSubmitNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addGuessRecordAndGuessChampionUrl;
    }

    @Override
    protected void initData(Object... args) {
        // All seven arguments must be supplied even when a part is unused, with "" or null for its
        // fields; args[2] must be a boxed Integer.
        indexNo = (String) args[0];
        guessContent = (String) args[1];
        count = (int) args[2];
        matchInfo = (String) args[3];
        teamId = (String) args[4];
        teamName = (String) args[5];
        championUserId = (String) args[6];
    }

    /**
     * championUserId is left out here; it travels only in the second blob.
     */
    private String buildGuessJson() {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("indexNo", indexNo);
        jsonParams.put("guessContent", guessContent);
        jsonParams.put("count", count);
        jsonParams.put("matchInfo", matchInfo);
        jsonParams.put("teamId", teamId);
        jsonParams.put("teamName", teamName);
        JSONObject JsonObject = new JSONObject(jsonParams);
        String jsonString = JsonObject.toString();
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    private String buildChampionJson() {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("championUserId", championUserId);
        JSONObject JsonObject = new JSONObject(jsonParams);
        String jsonString = JsonObject.toString();
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        // The guess and the champion pick are each sent only when present
        if (indexNo != null && !"".equals(indexNo))
            builder.add("jsonString", buildGuessJson());
        // Example: indexNo "" and championUserId "u9" give a body of jessionId and jsonString2
        // only; if both are empty, only jessionId is sent.
        if (championUserId != null && !"".equals(championUserId))
            builder.add("jsonString2", buildChampionJson());
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(0, requestString, 1, 0);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessageWithArgs(1, errorMessage, 1, 0);
    }
}
