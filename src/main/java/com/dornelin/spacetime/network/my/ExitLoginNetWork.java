/*
 * Logs the user out. The session id travels as a query parameter on the exit URL. Only after the
 * server answers does it log out of the Hyphenate chat client and clear the stored user, both
 * login flags and the session id. It then notifies AppSetFragment or the activity with code 801.
 * On failure nothing local is cleared, and code 1 carries the error.
 */
package com.dornelin.spacetime.network.my;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.my.AppSetFragment;
import com.dornelin.spacetime.utils.DataUtils;
import com.hyphenate.chat.EMClient;

import okhttp3.Call;
import okhttp3.Response;

public class ExitLoginNetWork extends BaseNetWork {

    public ExitLoginNetWork(Fragment context) {
        super(context);
    }

    public ExitLoginNetWork(Activity context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("ExitLoginNetWork", "-------result = " + result);
        logI("ExitLoginNetWork", "-------data = " + data);
        EMClient.getInstance().logout(true);
        // Local data is cleared only on the success path, after the chat logout.
        DataUtils.clearData(mContext, "User");
        DataUtils.clearData(mContext, "isLogin");
        DataUtils.clearData(mContext, "isIMLogin");
        DataUtils.clearData(mContext, "jessionId");
        // The fragment path casts to AppSetFragment, so a fragment caller must be that class.
        if (mFragment != null) {
            ((AppSetFragment) mFragment).sendMessage(801, data);
        } else {
            ((BaseActivity) mContext).sendMessage(801, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("ExitLoginNetWork", "-------error = " + error);
        if (mFragment != null) {
            ((AppSetFragment) mFragment).sendMessage(1, error);
        } else {
            ((BaseActivity) mContext).sendMessage(1, error);
        }
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected String getUrl() {
        logI("ExitLoginNetWork", "------url = http://www.server.example/api/user/userRest/userInfoService/exitSystem");
        // The session id is read here, when the URL is built, which is before onResponse clears
        // it.
        return "https://www.server.example/api/user/userRest/userInfoService/exitSystem?jessionId=" + DataUtils.getStrData(mContext, "jessionId");
    }
}
