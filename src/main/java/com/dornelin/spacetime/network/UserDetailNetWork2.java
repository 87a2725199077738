/*
 * Loads a user's profile and one page of that user's content, either for the current user or for
 * another user, and delivers it to a fragment or an activity. The target flag set in initData
 * chooses the receiver: 0 means the fragment, and any other value means the activity. The user id
 * travels AES-encrypted, alongside the session id, a show type that defaults to OPUS, the page
 * number and a page size. Both callbacks clear showType afterwards, so each request must pass it
 * again.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserDetailNetWork2 extends BaseNetWork {

    private int target;
    private String userId;
    private String showType;
    private int pageNo;
    private boolean isSelf;

    public UserDetailNetWork2(Context mContext) {
        super(mContext);
    }

    public UserDetailNetWork2(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedParams());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // The stored session id is sent as empty when it is missing or when it is the literal text
        // null.
        builder.add("jessionId", !isEmpty(jessionId) && !jessionId.equals("null") ? PreferenceUtils.getString(mContext, "jessionId") : "");
        builder.add("showType", isEmpty(showType) ? "OPUS" : showType);
        builder.add("pageNo", pageNo + "");
        // requests without a fragment load everything at once
        builder.add("pageSize", mFragment == null ? "1000" : "15");
        return builder.build();
    }

    private String buildEncryptedParams() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        JSONObject object = new JSONObject(map);
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findUserInfoOrOtherUserInfoUrl;
    }

    @Override
    protected void initData(Object... params) {
        // target 0 needs the fragment constructor, because the callbacks cast mFragment and call
        // it; with a null fragment that call throws NullPointerException.
        target = (int) params[0];
        userId = (String) params[1];
        pageNo = (int) params[2];
        isSelf = (boolean) params[3];
        // showType is an optional fifth argument; without it, the value left from before is kept,
        // and the callbacks have reset that value to empty.
        if (params.length > 4)
            showType = (String) params[4];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {
        if (isEmpty(response))
            response = e.getMessage();
        logI("UserDetailNetWork", "-----error = " + response);
        if (!isEmpty(response)) {
            // A response equal to the not-logged-in message is only logged and is not forwarded to
            // any receiver.
            if (!response.equals("用户未登录")) {
                if (target == 0){
                    ((BaseFragment) mFragment).sendMessage(1, response);
                }else {
                    ((BaseActivity) mContext).sendMessage(1, response);
                }
            }
        }
        showType = "";
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UserDetailNetWork", "---------result = " + result);
        logI("UserDetailNetWork", "---------msg = " + data);
        try {
            JSONObject object = new JSONObject(data);
            String user = object.getString("userInfoIndexVo");
            logI("UserDetailNetWork", "---------user = " + user);
            // When isSelf is false, the nested userInfoIndexVo object inside the user JSON is
            // written to the User preference. A missing nested key throws, and that request is
            // then reported as code 1 instead of delivering the user.
            if (!isSelf)
                PreferenceUtils.putString(mContext, "User", new JSONObject(user).getJSONObject("userInfoIndexVo").toString());
            if (target == 0) {
                ((BaseFragment) mFragment).sendMessage(0, user);
            } else {
                ((BaseActivity) mContext).sendMessage(0, user);
            }
        } catch (Exception e) {
            // A parse error is reported with code 1.
            e.printStackTrace();
            if (target == 0) {
                ((BaseFragment) mFragment).sendMessage(1, e.toString());
            } else {
                ((BaseActivity) mContext).sendMessage(1, e.toString());
            }
        }
        showType = "";
    }
}
