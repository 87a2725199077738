/*
 * Fetches a user's detail page from the server, paged with the caller's pageNo and a fixed page
 * size of 50. The userId goes inside an AES-encrypted JSON field and the session id as a plain
 * form field. A successful reply goes out as code 0, to the fragment when one was given and
 * otherwise to the activity. When isLook is false the reply also replaces the cached "User" entry,
 * so passing true leaves that stored entry untouched.
 */
package com.dornelin.spacetime.network;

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

public class NewUserDetailNetWork extends BaseNetWork {

    private String userId;
    private int mPage;
    private boolean isLook;

    public NewUserDetailNetWork(Context mContext) {
        super(mContext);
    }

    public NewUserDetailNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("UserDetailNetWork", "---------result = " + result);
        logI("UserDetailNetWork", "---------msg = " + data);
        String user = data;
        try {
            logI("UserDetailNetWork", "---------user = " + user);
            // The literal text "null" and empty data count as no user, so a missing body never
            // overwrites the cached entry.
            if (!isLook && !"null".equals(user) && !isEmpty(user)) {
                DataUtils.clearData(mContext, "User");
                DataUtils.saveData(mContext, "User", user);
            }
            // The fragment constructor sets mFragment, which decides which receiver gets the
            // result; the same choice is made in onFailure.
            if (mFragment != null) {
                ((BaseFragment)mFragment).sendMessage(0, user);
            } else {
                ((BaseActivity)mContext).sendMessage(0, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        // The exception message is used when the server gave none. An empty message, or the
        // not-logged-in text, is then dropped silently, so the UI gets code 1 only for other
        // errors.
        if (isEmpty(msg)) msg = e.getMessage();
        logI("UserDetailNetWork", "-----error = " + msg);
        if (!isEmpty(msg) && !msg.equals("用户未登录")) {
            if (mFragment != null) {
                ((BaseFragment)mFragment).sendMessage(1, msg);
            } else {
                ((BaseActivity)mContext).sendMessage(1, msg);
            }
        }
    }

    @Override
    protected void initData(Object... datas) {
        // The arguments are the user id, the page number and the isLook flag, in that order.
        userId = (String) datas[0];
        mPage = (int) datas[1];
        isLook = (boolean) datas[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A stored literal "null" is treated like a missing session id and sent as an empty
        // string.
        jessionId = isEmpty(jessionId) ? "" :
                jessionId.equals("null") ? "" : DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", jessionId);
        builder.add("pageNo", "" + mPage);
        builder.add("pageSize", "50");
        return builder.build();
    }

    private String getJsonString () {
        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);

        JSONObject json = new JSONObject(map);
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findUserInfoIndexVo";
    }
}
