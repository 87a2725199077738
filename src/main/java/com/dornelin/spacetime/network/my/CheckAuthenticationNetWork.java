/*
 * Asks the server for the current user's authentication status, sending only the stored session
 * id. Gson parses the response data into an AuthenticationStatus, which is delivered as message
 * code 99665. A failure is delivered as code 1 with the error text. No arguments are needed, so
 * initData stores nothing.
 */
package com.dornelin.spacetime.network.my;

import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.AuthenticationStatus;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckAuthenticationNetWork extends BaseNetWork{

    public CheckAuthenticationNetWork(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // Parsing happens before logging and delivery, so malformed data throws from Gson before
        // any message is sent.
        AuthenticationStatus authenticationStatus = getGson().fromJson(data, AuthenticationStatus.class);
        logI("CheckAuthenticationNetWork", "-------------data = " + data);
        // Fragment callers receive the parsed status through BaseFragment. Otherwise the context
        // must be a BaseActivity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(99665, authenticationStatus);
        } else {
            ((BaseActivity) mContext).sendMessage(99665, authenticationStatus);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, msg));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
        }
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is posted as an empty string, and it is the only body field.
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/searchAuth";
    }
}
