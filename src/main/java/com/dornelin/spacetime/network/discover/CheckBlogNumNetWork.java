/*
 * Posts the stored session id to a fixed absolute URL, not one built from ApiEndpoints.serverUrl,
 * to get a count of new records. The raw response goes to the owning activity as message 0, and
 * failures are only logged. initData takes no arguments.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CheckBlogNumNetWork extends BaseNetWork {

    public CheckBlogNumNetWork(Context cxt) {
        super(cxt);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("CheckBlogNumNetWork", "------------data = " + data);
        ((BaseActivity)mContext).sendMessage(0, data);

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("CheckBlogNumNetWork", "------------error = " + getError(e, error));
    }

    @Override
    protected void initData(Object... objects) {

    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/findNewRecordCount";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        String jession = DataUtils.getStrData(mContext, "jessionId");

        // The value stored under the key jessionId is the only form field.
        builder.add("jessionId", jession);

        return builder.build();
    }
}
