/*
 * Renames a team. initData stores the team bean, getPostBody encrypts its id, number and name
 * together with the session id, and on success the same bean is returned to the host instead of
 * the server reply. Either a fragment or a plain context can host the request.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.new_.MatchTeam;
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

public class EditTeamNameNetWork extends BaseNetWork {

    public EditTeamNameNetWork(Context context) {
        super(context);
    }

    public EditTeamNameNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * Written by initData and read twice: while building the encrypted body and again in
     * onResponse. It must be set before either runs.
     */
    private MatchTeam.TeamVosBean team;

    /**
     * Takes teamId, teamNo and teamName straight from the bean, so a name edited on the bean
     * beforehand is what gets sent.
     */
    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("teamId", team.getTeamId());
        postBodyMap.put("teamNo", team.getTeamNo());
        postBodyMap.put("teamName", team.getTeamName());
        String jsonString = new JSONObject(postBodyMap).toString();
        logI("EditTeamNameNetWork", "-----------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.editTeamNameUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a MatchTeam.TeamVosBean; any other type fails the cast.
        team = (MatchTeam.TeamVosBean) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jsonString", buildEncryptedBody());
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return formBody.build();
    }

    /**
     * Errors go out under code 1, to the fragment if set, otherwise to the activity.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        logI("EditTeamNameNetWork", "-------------error = " + getError(e, message));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
    }

    /**
     * The server data is only logged. The host receives the bean it passed in under 26740, so for
     * example a team renamed to "A" comes back as that same object with name "A".
     */
    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("EditTeamNameNetWork", "-------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(26740, team);
        } else {
            ((BaseActivity) mContext).sendMessage(26740, team);
        }
    }

}
