/*
 * Fetches one of three user lists and returns the response data to the calling fragment or
 * activity. A care-type string chooses the list: users who gave gifts, friends, or users the
 * current user follows. initData must run before getPostBody and getUrl, because both read the
 * care type it stores. Care type "2" posts only a plain userId field. The other types post paging
 * fields, an AES-encrypted JSON holding the user id, and the stored session id. Results go out as
 * message code 3 and errors as code 1.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.CareFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CareNetWork extends BaseNetWork {

    private int page;
    private String mUserId;
    /**
     * Chooses both the endpoint and the body layout. It is compared as a string, so "0", "2" and
     * any other value are the three cases. A null value throws in getPostBody and getUrl.
     */
    private String mCareType;
    /**
     * Optional page size as text. It stays null unless a fourth non-null argument is given, and
     * while it is null or empty the request uses 15.
     */
    private String num;

    public CareNetWork(Fragment context) {
        super(context);
    }

    public CareNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CareNetWork", "-----result = " + result);
        logI("CareNetWork", "-----data = " + data);
        // Sends to the fragment when one was given; otherwise the context must be a BaseActivity
        // for the cast to succeed.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(3, data);
        } else {
            ((BaseActivity) mContext).sendMessage(3, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("CareNetWork", "-----error = " + error);
        // The fragment path casts to CareFragment, so a fragment caller must be that class.
        if (mFragment != null) {
            ((CareFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void initData(Object... objects) {
        // Arguments are positional: page as an int, then user id, care type and an optional page
        // size string. Unboxing throws if the first element is not an Integer.
        page = (int) objects[0];
        mUserId = (String) objects[1];
        mCareType = (String) objects[2];
        // Lets callers pass only three arguments, or null as the fourth, and still get the default
        // size.
        if (objects.length > 3 && objects[3] != null) {
            num = (String) objects[3];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // For example, care type "1" with page 2 and no size posts pageNo "2", pageSize "15", the
        // encrypted userId JSON and jessionId. Care type "2" posts only userId.
        if (!mCareType.equals("2")) {
            builder.add("pageNo", page + "");
            builder.add("pageSize", isEmpty(num) ? "15" : num);
            builder.add("jsonString", getJsonString());
            String jessionId = DataUtils.getStrData(mContext, "jessionId");
            // A missing session id is sent as an empty string rather than left out.
            builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        } else {
            builder.add("userId", mUserId);
        }
        logI("CareNetWork", "-----userId = " + mUserId);
        // Logs the stored user's id next to mUserId, so getUser must return a non-null user here.
        logI("CareNetWork", "-----muserId = " + DataUtils.getUser(mContext).getUserId());
        logI("CareNetWork", "-----mCareType = " + mCareType);
        return builder.build();
    }

    /**
     * 获得搜索内容字符串
     *
     * @return jsonString字段的加密字符串
     */
    private String getJsonString() {
        // 创建map集合,并添加数据
        Map<String,Object> map = new HashMap<>();
        map.put("userId", mUserId);

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        // JSON such as {"userId":"..."} is turned into bytes in the platform default charset and
        // encrypted by the shared AES instance.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }


    @Override
    protected String getUrl() {
        // 0: 送礼用户, 2: 好友, 其他: 我关注的用户
        return mCareType.equals("0") ? "https://www.server.example/api/user/userRest/userInfoService/selectGiveGiftUserByReceiveUserId" :
                mCareType.equals("2") ? "http://www.server.example/api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserId" :
                "https://www.server.example/api/user/userRest/userInfoService/selectMeAttentionUser";
    }
}
