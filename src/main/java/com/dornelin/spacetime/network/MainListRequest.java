/*
 * Loads a page of the main list from the findSixPlayCalcPush endpoint, optionally filtered by tag
 * and type and tied to the logged-in user. initData takes the page number, the tag id and an
 * optional type. getPostBody turns them into form fields. onResponse sends msg as message 1402 to
 * the fragment if mFragment is set, otherwise to the BaseActivity; failures are dropped without
 * any message.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

public class MainListRequest extends BaseNetWork {
    private int pageNo;
    private String tagId, type;

    public MainListRequest(Context context) {
        super(context);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", pageNo + "");
        // Page size depends only on whether tagId is empty: no tag asks for 12 items, and a tag
        // asks for 6.
        builder.add("pageSize", isEmpty(tagId) ? "12" : "6");
        // userId is added only for a logged-in user with a stored profile; otherwise no user field
        // is sent.
        if(CommonUtils.isLogin(mContext) && PreferenceUtils.getCurrentUser(mContext) != null){
            builder.add("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        }
        // The literal text "null" counts as missing here. Example: a tagId of "null" sends
        // pageSize 6 but no tagId field.
        if (!isEmpty(tagId) && !"null".equals(tagId)) {
            builder.add("tagId", tagId);
        }
        if(!isEmpty(type) && !"null".equals(type)) {
            builder.add("type", type);
        }

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.findSixPlayCalcPushUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
        tagId = (String) params[1];
        // type is optional; with only two params it keeps its previous value, which is null on a
        // new instance.
        if(params.length > 2) {
            type = (String) params[2];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        Log.i("GetLikePlayNetWork", "-----------------------data = " + msg);
        if(mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1402, msg);
        }else {
            ((BaseActivity)mContext).sendMessage(1402, msg);
        }
    }
}
