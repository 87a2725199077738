/*
 * Submits user feedback to the competition service. An instance can be built from a Context or a
 * Fragment. Both callbacks deliver to the fragment when mFragment is set, otherwise to the
 * BaseActivity: data as message 0 and the error text as message 1. The body always carries the
 * stored user's telephone and a jessionId field, and it adds address, adviceText and argument only
 * when they are non-empty.
 */
package com.dornelin.spacetime.network.match;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AdviseNetWork extends BaseNetWork {

    public AdviseNetWork(Context context) {
        super(context);
    }

    public AdviseNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // The fragment takes priority; when mFragment is null, mContext is cast to BaseActivity,
        // which throws ClassCastException for any other context type.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity)mContext).sendMessage(0, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1,getError(e,error));
        } else {
            ((BaseActivity)mContext).sendMessage(1,getError(e,error));
        }
    }

    private String address;
    private String adviceText;
    private String argument;

    @Override
    protected void initData(Object... values) {
        // Values are read by position; a null or empty entry is later skipped by the isEmpty
        // checks in getPostBody.
        address = (String) values[0];
        adviceText = (String) values[1];
        argument = (String) values[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Requires a stored user, because the telephone always comes from DataUtils and not from
        // initData.
        builder.add("telephone", DataUtils.getUser(mContext).getTelephone());
        if (!isEmpty(address)){
            builder.add("address", address);
        }
        if (!isEmpty(adviceText)){
            builder.add("adviceText", adviceText);
        }
        if (!isEmpty(argument)){
            builder.add("argument", argument);
        }
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // When no session id has been saved, the field is still sent, as an empty string.
        builder.add("jessionId", isEmpty(jessionId)?"":jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/insertUserAdviceInfo";
    }
}
