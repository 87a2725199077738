/*
 * Fetches a page of a user's works, 20 per page, and hands the response text to the fragment or
 * activity as message 0. getPostBody decides which id field to send. When the signed-in user is
 * viewing their own list, the id goes as userId; otherwise it goes as otherUserId. initData must
 * run first to set the userId and the page.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.dornelin.spacetime.utils.Utils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyOpusNetWork extends BaseNetWork {

    private int mPage;
    private String userId;

    public MyOpusNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("MyOpusNetWork", "----------------data = " + data);
        try {
            // A fragment host gets the message through BaseFragment; otherwise mContext is cast to
            // BaseActivity. A wrong host type is caught and printed.
            if (mFragment != null)
                ((BaseFragment) mFragment).sendMessage(0, data);
            else
                ((BaseActivity) mContext).sendMessage(0, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("User", "-----------------error = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        userId = ((String) objects[0]);
        // objects[0] is the viewed userId String, and objects[1] is the page as an Integer.
        mPage = (int) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Example: logged in as "42" and viewing "42" sends userId=42, while viewing "7", or not
        // being logged in, sends otherUserId=7. When logged in, userId must not be null, or equals
        // throws.
        if (Utils.isLogin(mContext)) {
            String mUserId = DataUtils.getUser(mContext).getUserId();
            if (userId.equals(mUserId))
                builder.add("userId", mUserId);
            else
                builder.add("otherUserId", userId);
        } else
            builder.add("otherUserId", userId);
        // The page passes straight through, so mPage 2 sends pageNo=2 with pageSize 20.
        builder.add("pageNo", "" + mPage);
        builder.add("pageSize", "20");
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findUserInfoCommonVos";
    }
}
