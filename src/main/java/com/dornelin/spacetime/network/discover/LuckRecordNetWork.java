/*
 * Posts a user id and an optional charts date as form fields, and hands the server's reply back to
 * whichever screen created the request. initData must run first, with the id at index 0 and the
 * date at index 1. Replies go to the fragment if one was given, otherwise to the activity, as
 * message 0 for data and message 1 for errors.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LuckRecordNetWork extends BaseNetWork {

    private String userId;
    private String date;

    public LuckRecordNetWork(Context mContext) {
        super(mContext);
    }

    public LuckRecordNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("LuckRecordNetWork", "--------------data = " + data);
        // A non-null fragment takes priority; the activity branch casts mContext, so the context
        // must be a BaseActivity when no fragment was passed.
        if (mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity)mContext).sendMessage(0, data);
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        if (mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity)mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void initData(Object... data) {
        userId = (String) data[0];
        date = (String) data[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Null or empty values are left out of the form rather than sent blank, so the server sees
        // no chartsDate field at all when no date was given.
        if (!isEmpty(userId)) builder.add("userId", userId);
        if (!isEmpty(date)) builder.add("chartsDate", date);
        logI("LuckRecordNetWork", "--------------chartsDate = " + getChartsDate());
        logI("LuckRecordNetWork", "--------------date = " + (isEmpty(date) ? getChartsDate() : date));
        logI("LuckRecordNetWork", "--------------userId = " + userId);
        return builder.build();
    }

    /**
     * Builds today's date in yyyyMMdd form by formatting it as yyyy-MM-dd, splitting on the dashes
     * and joining the three parts; the result is only written to the log, not sent.
     */
    private String getChartsDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String[] data = sdf.format(new Date()).split("-");
        String result = "";

        for (int i = 0; i < data.length; i++) {
            result += data[i];
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return "http://www.app-host.example/api/competition/competitionRest/competitionService/searchShopLuckyMsg2";
    }
}
