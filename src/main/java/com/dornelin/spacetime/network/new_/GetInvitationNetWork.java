/*
 * Requests the waiting user-to-team entries for the current session by posting only the stored
 * session id. The raw response data goes to the hosting BaseFragment as message 205125, and
 * failures are only logged.
 */
package com.dornelin.spacetime.network.new_;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetInvitationNetWork extends BaseNetWork{

    /**
     * The explicit context replaces whatever the base constructor set, so the session id lookup in
     * getPostBody uses this Context.
     */
    public GetInvitationNetWork(Fragment mFragment, Context context) {
        super(mFragment);
        mContext = context;
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetInvitationNetWork", "--------------data = " + data);
        ((BaseFragment)mFragment).sendMessage(205125, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetInvitationNetWork", "--------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... args) {
        // args[0] must be a Context, and it overrides the one given to the constructor; with no
        // arguments this throws ArrayIndexOutOfBoundsException.
        mContext = (Context) args[0];
    }

    @Override
    protected String getUrl() {
        return "https://www.appserver.example/api/user/userRest/userInfoService/findWaitUserToTeam";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder build) {
        build.add("jessionId", DataUtils.getStrData(mContext, "jessionId"));
        return build.build();
    }
}
