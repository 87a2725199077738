/*
 * Posts the current time, packed as a 14-digit string, together with the saved session id to the
 * winner record endpoint. The response data is sent to the BaseFragment as message 233, while
 * failures are only logged with the getError text. initData takes no arguments.
 */
package com.dornelin.spacetime.network.match;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GetWinnerNetWork extends BaseNetWork {

    public GetWinnerNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetWinnerNetWork","-----------data = " + data);
        ((BaseFragment) mFragment).sendMessage(233, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetWinnerNetWork","-----------error = " + getError(e,error));
    }

    @Override
    protected void initData(Object... values) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("chartsDate", getChartsDate());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // A missing session id is sent as an empty field rather than left out.
        builder.add("jessionId", isEmpty(jessionId)?"":jessionId);
        return builder.build();
    }

    /**
     * Uses the same packing as the chart request: the time in the device's default time zone is
     * formatted as yyyy-MM-dd-HH-mm-ss, split on the dashes and joined, so 03:04:05 makes the
     * string end in 030405.
     */
    private String getChartsDate(){
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String[] times = format.format(new Date()).split("-");
        for (int i = 0; i < times.length; i++){
            result += times[i];
        }
        return result;
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/selectWinnerRecordByuserId";
    }
}
