/*
 * Loads one page of comments that match a remark string. It can be created from a Context or a
 * Fragment, and the raw response is sent as message 5255 to whichever owner was given. The page
 * size is fixed at 15, and failures produce no message.
 */
package com.dornelin.spacetime.api.content;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class GetSpeakNetWork extends BaseNetWork {

    private String remark;
    /**
     * pageNo is set by initData and sent as text in the pageNo field.
     */
    private int pageNo;

    public GetSpeakNetWork(Context mContext) {
        super(mContext);
    }

    public GetSpeakNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.GET_SPEAK;
    }

    @Override
    protected void initData(Object... params) {
        // The positional order is an Integer page number, then a String remark; the page number
        // must not be null because it is unboxed.
        pageNo = (int) params[0];
        remark = (String) params[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo","" + pageNo);
        // This request uses 15 rows per page, not the 30 used by the other list requests.
        builder.add("pageSize", "15");
        builder.add("remark", remark);
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("GetSpeakNetWork", "----------------------data = " + obj);
        // The fragment path needs a BaseFragment, and the context path needs a BaseActivity.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(5255, obj);
        else
            ((BaseActivity) mContext).sendMessage(5255, obj);
    }

    /**
     * No message is sent on failure, so the owner is not told.
     */
    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {

    }
}
