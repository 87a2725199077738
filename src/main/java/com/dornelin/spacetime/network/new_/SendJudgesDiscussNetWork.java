/*
 * Posts a comment as the current user. initData stores the text, and getJsonString encrypts the
 * stored user's id and that content into a JSON payload sent with the session id. On success the
 * sent content itself, not the server data, is reported as message 8724. It goes to the
 * BaseFragment, or to the BaseActivity when no fragment is set. Failures are only logged.
 */
package com.dornelin.spacetime.network.new_;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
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

public class SendJudgesDiscussNetWork extends BaseNetWork{

    private String content;

    public SendJudgesDiscussNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * With this constructor onResponse takes the activity branch only if mFragment stays null, and
     * mContext must then be a BaseActivity for the cast.
     */
    public SendJudgesDiscussNetWork(Context context){
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("SendJudgesDiscussNetWork", "----------------data = " + data);
        // The server data is only logged; the receiver gets the locally held content.
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(8724, content);
        }else{
            ((BaseActivity)mContext).sendMessage(8724, content);
        }

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SendJudgesDiscussNetWork", "----------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... args) {
        content = (String) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        build.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // When isEmpty reports the stored id empty, an empty string is sent in its place, so the
        // field is always present.
        build.add("jessionId", isEmpty(jessionId)?"":jessionId);
        return build.build();
    }

    private String getJsonString(){
        Map<String, Object> map = new HashMap<>();
        // The user id is read from the stored user when the body is built, so a user must be saved
        // before this request runs.
        map.put("userId", DataUtils.getUser(mContext).getUserId());
        map.put("content", content);
        logI("SendJudgesDiscussNetWork", "----------jsonString = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/releaseComment";
    }
}
