/*
 * Requests the friends of the logged-in user and passes the raw response to the owning fragment as
 * message 13089; failures are only logged. The body carries just the userId of the stored user,
 * and initData takes no arguments.
 */
package com.dornelin.spacetime.network.chat;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OnLineFriendNetWork extends BaseNetWork {

    public OnLineFriendNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("OnLineFriendNetWork", "-------------------data = " + data);
        ((BaseFragment) mFragment).sendMessage(13089, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("OnLineFriendNetWork", "-------------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectFriendByMasterUserId";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        logI("OnLineFriendNetWork", "-------------------userId = " + DataUtils.getUser(mContext).getUserId());
        // DataUtils.getUser is read when the body is built, once for the log and once here, so the
        // current stored user is used rather than one captured at construction.
        builder.add("userId", DataUtils.getUser(mContext).getUserId());

        return builder.build();
    }
}
