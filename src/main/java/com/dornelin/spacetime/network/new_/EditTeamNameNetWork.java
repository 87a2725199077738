/*
 * Renames a team. initData stores a MatchTeam.TeamVosBean, and getPostBody encrypts its teamId,
 * teamNo and teamName into a JSON payload sent with the session id. On success the same bean, not
 * the server data, goes back to the BaseFragment as message 26740. Errors go to the fragment as
 * message 1 with the getError text.
 */
package com.dornelin.spacetime.network.new_;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.bean.new_.MatchTeam;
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

public class EditTeamNameNetWork extends BaseNetWork {

    /**
     * The team is held by reference, so any change made to the bean between the request and the
     * response is what the fragment receives.
     */
    private MatchTeam.TeamVosBean team;

    public EditTeamNameNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("EditTeamNameNetWork", "-------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(26740, team);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("EditTeamNameNetWork", "-------------error = " + getError(e, error));
        ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a TeamVosBean; it is cast without a check, and getJsonString calls its
        // getters later.
        team = (MatchTeam.TeamVosBean) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        build.add("jsonString", getJsonString());
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return build.build();
    }

    /**
     * The bean's current values are sent as they are, so the new name must already be set on it
     * before the body is built.
     */
    private String getJsonString(){
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", team.getTeamId());
        map.put("teamNo", team.getTeamNo());
        map.put("teamName", team.getTeamName());
        String str = new JSONObject(map).toString();
        logI("EditTeamNameNetWork", "-----------------jsonString = " + str);
        return AES.getInstance().encrypt(str.getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/editTeamName";
    }
}
