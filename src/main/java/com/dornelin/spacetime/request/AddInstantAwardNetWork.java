/*
 * Submits an instant-award guess that names three users at once, AES-encrypting the guess as JSON
 * and posting it with the session id. It can be bound to either a fragment or a context. initData
 * fills the fields that getPostBody reads, and the result goes back through whichever owner was
 * given. Success is posted as message 5511 and failure as message 1 with the text from getError.
 */
package com.dornelin.spacetime.request;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.sing.GuessIndexPage;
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

public class AddInstantAwardNetWork extends BaseNetWork {

    private String matchInfo;
    /**
     * Must hold at least three entries; only the first three are read.
     */
    private GuessIndexPage.DataBean.UserRoleVosBean[] guessUsers;
    private String type;

    public AddInstantAwardNetWork(Context context) {
        super(context);
    }

    public AddInstantAwardNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addGuessImmediateUrl;
    }

    @Override
    protected void initData(Object... args) {
        matchInfo = (String) args[0];
        guessUsers = (GuessIndexPage.DataBean.UserRoleVosBean[]) args[1];
        type = (String) args[2];
    }

    // Guesses for the three indexes, one user each, as comma-separated lists
    private String buildInstantAwardJson() {
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("indexNo", "8,10,12");
        jsonParams.put("matchInfo", matchInfo);
        // The three user ids are joined in array order, so ids "a", "b", "c" give "a,b,c", lined
        // up position by position with the three values in indexNo. A shorter array throws
        // ArrayIndexOutOfBoundsException here.
        jsonParams.put("guessUserId", guessUsers[0].getUserId() + "," + guessUsers[1].getUserId() + "," + guessUsers[2].getUserId());
        jsonParams.put("type", type);
        JSONObject JsonObject = new JSONObject(jsonParams);
        String jsonString = JsonObject.toString();
        logI("AddInstantAwardNetWork", "---------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildInstantAwardJson());
        builder.add("jessionId", PreferenceUtils.getSessionId(mContext));
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String requestString, String data, Response response) {
        // Without a fragment, mContext is cast to BaseActivity, so the context constructor needs a
        // BaseActivity or a ClassCastException follows.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(5511, data);
        else
            ((BaseActivity) mContext).sendMessage(5511, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMessage) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1, getError(e, errorMessage));
        else
            ((BaseActivity) mContext).sendMessage(1, getError(e, errorMessage));
    }
}
