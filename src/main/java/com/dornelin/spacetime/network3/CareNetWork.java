/*
 * Fetches one of three user lists, chosen by the string type: "0" gives gift givers by receiving
 * user, "2" gives friends by master user, and any other value gives cared-for users. Every type
 * except "2" sends a paged request with pageNo, pageSize, an AES jsonString holding the userId and
 * the session id. Type "2" sends only the plain userId. Results go to the fragment when one was
 * given, otherwise to the activity: message 3 carries data and message 1 carries error text.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.CareFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 关注数据
 */

public class CareNetWork extends BaseNetWork {

    /**
     * Type is compared with equals, so it must be non-null before getPostBody or getUrl runs,
     * which means initData has to come first.
     */
    private String type;

    private String userId;

    private int pageNo;

    /**
     * This stays null unless initData gets a fourth non-null argument, and then a null or empty
     * value falls back to "15".
     */
    private String pageSize;

    public CareNetWork(Fragment fragment) {
        super(fragment);
    }

    public CareNetWork(Context context) {
        super(context);
    }

    @Override
    protected boolean isOld() {
        return true;
    }

    private String encryptUserId() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        // For example, type "1" with pageNo 2 posts pageNo "2", pageSize "15", the encrypted
        // userId and the session id to selectCareUserUrl.
        if (!type.equals("2")) {
            builder.add("pageNo", "" + pageNo);
            builder.add("pageSize", isEmpty(pageSize) ? "15" : pageSize);
            builder.add("jsonString", encryptUserId());
            String sessionId = PreferenceUtils.getString(mContext, "jessionId");
            builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        } else {
            // The friend list request carries the userId unencrypted and without paging or a
            // session id.
            builder.add("userId", userId);
        }

        logI("CareNetWork", "------------userId = " + userId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type.equals("0") ? ApiEndpoints.selectGiveGiftUserByReceiveUserIdUrl
                : type.equals("2") ?
                ApiEndpoints.selectFriendByMasterUserIdUrl
                : ApiEndpoints.selectCareUserUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The order is an Integer page, a String userId and a String type, with an optional String
        // pageSize fourth.
        pageNo = (int) objects[0];
        userId = (String) objects[1];
        type = (String) objects[2];
        // The length check lets callers pass only three arguments, and a null fourth argument
        // keeps the default.
        if (objects.length > 3 && objects[3] != null) {
            pageSize = (String) objects[3];
        }
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("CareNetWork", "-----error = " + error);
        // The fragment path casts to CareFragment, so a fragment passed to the constructor must be
        // that class here.
        if (mFragment != null) {
            ((CareFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        logI("CareNetWork", "-----result = " + result);
        logI("CareNetWork", "-----data = " + data);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(3, data);
        } else {
            ((BaseActivity) mContext).sendMessage(3, data);
        }
    }
}
