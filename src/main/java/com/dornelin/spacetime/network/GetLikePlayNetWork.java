/*
 * Posts a paged query for plays, optionally filtered by a tag id and a type, and forwards the raw
 * reply text to whichever screen created it. initData stores page, tag and type, and getPostBody
 * turns them into form fields. onResponse and onFailure use the fragment when one was given and
 * otherwise cast the context to BaseActivity, sending code 1402 with the data on success and 1403
 * with the error text on failure.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.util.Log;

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

/**
 * Function : 通过标签查询喜欢的play
 */
public class GetLikePlayNetWork extends BaseNetWork {

    /**
     * Page number, copied into the pageNo form field as text.
     */
    private int mPage;
    private String tagId;
    private String type;

    public GetLikePlayNetWork(Context context){
        super(context);
    }

    public GetLikePlayNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        Log.i("GetLikePlayNetWork","-----------------------data = " + data);
        // A fragment given to the constructor wins; with the context constructor mFragment is
        // expected to be null, and mContext must then be a BaseActivity or the cast throws
        // ClassCastException.
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1402, data);
        else
            ((BaseActivity) mContext).sendMessage(1402,data);
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        if (mFragment != null)
            ((BaseFragment) mFragment).sendMessage(1403,getError(exception,msg));
        else
            ((BaseActivity) mContext).sendMessage(1403,getError(exception,msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be an Integer and objects[1] a String, which may be null; the third
        // element is optional, and without it type keeps whatever value it already had.
        mPage = (int) objects[0];
        tagId = (String) objects[1];
        if (objects.length > 2) {
            type = (String) objects[2];
        }
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findSixPlayCalcPush";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo",""+mPage);
        // Page size depends on the tag: no tag asks for 12 items, a tag asks for 6.
        builder.add("pageSize",isEmpty(tagId) ? "12" : "6");
        // userId is sent only for a logged-in user.
        if (Utils.isLogin(mContext)) {
            builder.add("userId", DataUtils.getUser(mContext).getUserId());
        }
        // The literal text "null" counts as no tag, so tagId "null" sends no tagId field, yet
        // pageSize is still 6 because isEmpty sees a non-empty string.
        if (!isEmpty(tagId) && !"null".equals(tagId))
            builder.add("tagId",tagId);
        if (!isEmpty(type) && !"null".equals(type))
            builder.add("type",type);

        Log.i("GetLikePlayNetWork","-----------------------tagId = " + tagId);
        Log.i("GetLikePlayNetWork","-----------------------type = " + type);
        Log.i("GetLikePlayNetWork","-----------------------mpage = " + mPage);

        return builder.build();
    }
}
