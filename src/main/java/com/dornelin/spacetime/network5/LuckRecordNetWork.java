/*
 * Posts a user id and a charts date to ApiEndpoints.searchShopLuckyMsg2Url and reports the outcome
 * to whichever host is set: the fragment when mFragment is non-null, otherwise mContext cast to
 * BaseActivity. initData supplies both values as Strings, and empty ones are left out of the form.
 * Today's date as digits is computed only for log output, where it stands in when no chartsDate
 * was given. Replies go out as message 0 and errors as message 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 我的幸运记录
 */

public class LuckRecordNetWork extends BaseNetWork {

    private String userId, chartsDate;

    public LuckRecordNetWork(Context context) {
        super(context);
    }

    /**
     * Formats the current time in the default time zone as yyyy-MM-dd, splits on the dashes and
     * concatenates the three parts, giving an eight-digit yyyyMMdd string.
     */
    private String currentDateDigits() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        StringBuilder date = new StringBuilder();
        String[] dates = str.split("-");
        for (int i = 0; i < dates.length; i++) {
            date.append(dates[i]);
        }
        return date.toString();
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        if (!isEmpty(userId)) builder.add("userId", userId);
        if (!isEmpty(chartsDate)) builder.add("chartsDate", chartsDate);

        logI("LuckRecordNetWork", "--------------chartsDate = "+ currentDateDigits());


        // When chartsDate is empty the log shows today's digits instead, but that substitute is
        // not added to the form.
        logI("LuckRecordNetWork", "--------------date = "+(isEmpty(chartsDate)? currentDateDigits():chartsDate));
        logI("LuckRecordNetWork", "--------------userId = "+userId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.searchShopLuckyMsg2Url;
    }

    @Override
    protected void initData(Object... params) {
        userId = (String) params[0];
        chartsDate = (String) params[1];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // The same host choice is repeated in onResponse; whichever cast runs must match the real
        // host type or it throws ClassCastException.
        if (mFragment == null)
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        else {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));

        }
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("LuckRecordNetWork", "--------------data = "+data);
        if (mFragment == null)
            ((BaseActivity) mContext).sendMessage(0, data);
        else
            ((BaseFragment) mFragment).sendMessage(0, data);
    }

}
