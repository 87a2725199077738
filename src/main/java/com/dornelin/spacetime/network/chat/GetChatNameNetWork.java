/*
 * Asks the server for friends that match a list of user names. Each name becomes a {"userName":
 * name} map inside the "friendGroupMemberVoList" array, and the JSON is AES-encrypted and posted
 * with the session id. The reply goes with code 556 to the fragment when one was given, otherwise
 * to the activity. Failures are only logged, so the caller gets no message on error.
 */
package com.dornelin.spacetime.network.chat;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 群聊备注
 */

public class GetChatNameNetWork extends BaseNetWork {

    private List<String> nameList;


    public GetChatNameNetWork(Context context) {
        super(context);
    }

    /**
     * Building from a fragment sets mFragment, which sends replies there instead of to the
     * activity.
     */
    public GetChatNameNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetChatNameNetWork", "-------data = " + data);
        // The fragment must be a BaseFragment, or with no fragment the context must be a
        // BaseActivity, or the cast throws ClassCastException.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(556, data);
        else ((BaseActivity) mContext).sendMessage(556, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        logI("GetChatNameNetWork", "-------error = " + getError(e, data));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a List of String; a null list makes getNames throw NullPointerException.
        nameList = (List<String>) args[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // This second call rebuilds and re-encrypts the JSON just for the log.
        logI("Get", "-------jsonString = " + getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);

        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("friendGroupMemberVoList", getNames());
        logI("Get", "-----------friend = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    /**
     * Example: ["a", "b"] becomes [{"userName":"a"},{"userName":"b"}] in list order; an empty list
     * gives an empty array.
     */
    private List<Map<String, String>> getNames() {
        List<Map<String, String>> mapList = new ArrayList<>();
        for (String name : nameList) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", name);
            mapList.add(map);
        }
        return mapList;
    }


    @Override
    protected String getUrl() {
        return "https://www.app-server.example/api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserIdAndUserNameList";
    }
}
