/*
 * Fetches a team together with its members and reports to the hosting BaseFragment. teamId comes
 * from the constructor or from initData. getPostBody adds an encrypted teamId payload only when
 * one is set, and always adds the session id and a date string. Results go out as message 25921
 * and errors as message 136312.
 */
package com.dornelin.spacetime.network.new_;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchTeamNetWork extends BaseNetWork {

    /**
     * This field is optional; when isEmpty reports it empty, the jsonString field is left out of
     * the form.
     */
    private String teamId;

    public SearchTeamNetWork(Fragment mFragment, String teamId) {
        super(mFragment);
        this.teamId = teamId;
    }

    public SearchTeamNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SearchTeamNetWork", "----------------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(25921, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseFragment)mFragment).sendMessage(136312, getError(e, error));
        logI("SearchTeamNetWork", "----------------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... args) {
        // A null or empty argument list keeps the teamId from the constructor rather than clearing
        // it.
        if(args != null && args.length > 0){
            teamId = (String) args[0];
        }
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findTeamAndMemberVo";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        // For example, teamId "12" adds jsonString holding the encrypted {"teamId":"12"}, while a
        // null teamId sends only jessionId and date.
        if(!isEmpty(teamId)){
            build.add("jsonString", getJsonString());
        }
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        build.add("date", Utils.timedate3(System.currentTimeMillis()));
        logI("Team", "-------date = " + Utils.timedate3(System.currentTimeMillis()));
        return build.build();
    }

    private String getJsonString(){
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        String str = new JSONObject(map).toString();
        logI("SearchTeamNetWork", "----------------------jsonString = " + str);
        return AES.getInstance().encrypt(str.getBytes());
    }
}
