/*
 * Requests one page of highlighted team info, with the page number supplied through initData. The
 * result is sent under code 1402 to the fragment if one is set, and otherwise to the context cast
 * as an activity. Failures send no message at all, so a receiver waiting for code 1402 hears
 * nothing.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetExcellentNetWork extends BaseNetWork {

    private int pageNo;
    /**
     * initData never sets this, so every request asks for 6 items.
     */
    private int pageSize = 6;

    public GetExcellentNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", pageNo + "");
        builder.add("pageSize", pageSize + "");
        Log.i("GetExcellentNetWork", "-----------------------mpage = " + pageNo);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findTeamIsGoodInfoUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String response) {

    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        Log.i("GetExcellentNetWork", "-----------------------data = " + data);
        // Reads the inherited fragment once into a local variable, so the null check and the cast
        // use the same reference.
        Fragment mFragment = this.mFragment;
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1402, data);
        }else {
            ((BaseActivity) mContext).sendMessage(1402, data);
        }
    }
}
