/*
 * Searches teams in one of two modes chosen by the legacy flag. Legacy mode posts an empty form to
 * the older no-start-match endpoint. The other mode posts an optional encrypted teamId, the
 * session id and today's date to the index endpoint. Results go to the fragment if present,
 * otherwise to the BaseActivity context.
 */
package com.dornelin.spacetime.network4;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

public class SearchTeamNetWork extends BaseNetWork {

    /**
     * Only this constructor can set legacy; the fragment constructors leave it false and so always
     * use the index endpoint.
     */
    public SearchTeamNetWork(Activity mContext, boolean isLegacy) {
        super(mContext);
        this.legacy = isLegacy;
    }

    public SearchTeamNetWork(Fragment mFragment) {
        super(mFragment);
    }

    private boolean legacy;
    /**
     * Set by the two-argument constructor or by initData, and left null otherwise.
     */
    private String teamId;

    /**
     * Wraps only teamId in JSON before AES encryption.
     */
    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("teamId", teamId);
        String jsonString = new JSONObject(postBodyMap).toString();
        logI("SearchTeamNetWork", "----------------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    public SearchTeamNetWork(Fragment mFragment, String teamId) {
        super(mFragment);
        this.teamId = teamId;
    }

    @Override
    protected String getUrl() {
        return legacy ? ApiEndpoints.findAllNoStartMatchTeamAndTeamMemberVoUrl : ApiEndpoints.findNewAllTeamIndexPage2Url;
    }

    /**
     * teamId is replaced only when at least one argument is passed, so a teamId given to the
     * constructor survives a call with no arguments.
     */
    @Override
    protected void initData(Object... args) {
        if (args != null && args.length > 0) {
            teamId = (String) args[0];
        }
    }

    /**
     * Always true, in either mode.
     */
    @Override
    protected boolean isOld(){
        return true;
    }
    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        // In legacy mode the form is built with no fields at all.
        if (!legacy) {
            // With no teamId the jsonString field is omitted, and only the session id and date are
            // sent.
            if (!isEmpty(teamId)) {
                formBody.add("jsonString", buildEncryptedBody());
            }
            formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
            formBody.add("date", CommonUtils.formatDate(System.currentTimeMillis()));
            logI("Team", "-------date = " + CommonUtils.formatDate(System.currentTimeMillis()));
        }
        return formBody.build();
    }

    /**
     * Error text goes under 136312 and data under 25921, routed to the fragment first.
     */
    @Override
    protected void onFailure(Call call, Exception e, String message) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(136312, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(136312, getError(e, message));
        }
        logI("SearchTeamNetWork", "----------------------error = " + getError(e, message));
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        logI("SearchTeamNetWork", "----------------------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(25921, data);
        } else {
            ((BaseActivity) mContext).sendMessage(25921, data);
        }
    }

}
