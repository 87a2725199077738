/*
 * Sends a friend-request notice to another user through the user message endpoint. initData takes
 * the target user id, a user name and a payload string. The title, content and sender id are taken
 * from the current user when the body is built. Results go to the fragment when one is set, else
 * to the context; the casts require these to be a BaseFragment or a BaseActivity.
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

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 添加好友的请求通知
 */
public class AddFriendNoticeNetWork extends BaseNetWork {

    public AddFriendNoticeNetWork(Fragment fragment) {
        super(fragment);
    }

    public AddFriendNoticeNetWork(Context fragment) {
        super(fragment);
    }

    private String userId;//	要添加好友的用户ID
    private String payload;//	请求成功后回传的数据

    @Override
    protected String getUrl() {
        return ApiEndpoints.insertUserMessageUrl;
    }

    @Override
    protected void initData(Object... objects) {
        userId = (String) objects[0];//	要添加好友的用户ID
        String userName = (String) objects[1];
        payload = (String) objects[2];//	请求成功后回传的数据

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", encryptParams());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    public void post() {

    }

    /**
     * 加密请求参数
     *
     * @return 加密后的参数
     */
    private String encryptParams() {

        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        // The current user is fetched separately for each of these three fields. With nickname
        // "N", the title reads "N请求添加你为好友" and the content reads "我是N".
        params.put("commonId", PreferenceUtils.getCurrentUser(mContext).getUserId());//	操作者ID
        params.put("title", PreferenceUtils.getCurrentUser(mContext).getNickName() + "请求添加你为好友");
        params.put("content", "我是" + PreferenceUtils.getCurrentUser(mContext).getNickName());
        params.put("type", "ASK_USER");
        JSONObject jsonObject = new JSONObject(params);
        logI("AddFNoticeNetWork","---------------------dsad---" + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // Failure sends code 139588 with the error text to the fragment when one is set, else to
        // the context as a BaseActivity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(139588, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(139588, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        // On success the server's reply is not forwarded. The payload given to initData is sent
        // back with code 139589, so the caller gets its own data.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(139589, payload);
        } else {
            ((BaseActivity) mContext).sendMessage(139589, payload);
        }
    }

    /**
     * Lets a caller built with a Context send the callbacks to a fragment instead, since both
     * callbacks check mFragment first.
     */
    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }
}
