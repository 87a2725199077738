/*
 * Looks up friends' chat nicknames by posting a list of user names together with the session id.
 * Each name becomes a {userName} object, and the list is placed under friendGroupMemberVoList and
 * AES-encrypted. initData supplies the name list that buildFriendMaps walks. A reply is sent with
 * code 556 to the fragment when one is set, otherwise to the BaseActivity context. A failure is
 * only logged, so no receiver gets a message when the request fails.
 */
package com.dornelin.spacetime.friend;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/*
 *	描述:
 * 获取好友在个人聊天中的昵称
 */

public class GetChatNameNetWork extends BaseNetWork {

    private List<String> userNames;

    public GetChatNameNetWork(Context context) {
        super(context);
    }

    private String buildEncryptedFriendNames() {
        Map<String, Object> map = new HashMap<>();
        map.put("friendGroupMemberVoList", buildFriendMaps());
        logI("Get", "-----------friend = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    /**
     * Wraps each name in its own one-entry map and keeps the list order, so ["a","b"] yields
     * [{userName:a},{userName:b}]. An empty list yields an empty list, and a null list throws
     * NullPointerException in the loop.
     */
    private List<Map<String, String>> buildFriendMaps() {
        List<Map<String, String>> friends = new ArrayList<>();
        for (String userName : userNames) {
            Map<String, String> map = new HashMap<>();
            map.put("userName", userName);
            friends.add(map);
        }
        return friends;
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedFriendNames());
        logI("Get", "-------jsonString = " + buildEncryptedFriendNames());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.selectFriendByMasterUserIdAndUserNameListUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a List. The cast does not check that its elements are Strings.
        userNames = (List<String>) args[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("GetChatNameNetWork", "-------error = " + getError(e, errorMsg));
    }

    @Override
    protected void onResponse(Call call, String obj, String data, Response response) {
        logI("GetChatNameNetWork", "-------data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(556, data);
        } else {
            ((BaseActivity) mContext).sendMessage(556, data);
        }
    }
}
