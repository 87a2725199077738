/*
 * Runs a paged search in one of two modes, chosen by the useJson flag from initData. The JSON mode
 * encrypts the text under the key userName and targets the user-search endpoint. The plain mode
 * sends searchText as a form field to the general search endpoint. Results go to the activity as
 * message 0 for the first page and message 3 for later pages, and failures are only logged.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 描述：搜索的网络请求
 */

public class SearchNetWork extends BaseNetWork {

    private String searchText;
    private int pageNo;
    private boolean useJson;

    public SearchNetWork(Context context) {
        super(context);
    }

    private String buildSearchJson() {
        Map<String, String> map = new HashMap<>();
        map.put("userName", searchText);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", pageNo + "");
        // pageSize is the fixed string 10000 in both modes, and only pageNo varies between calls.
        builder.add("pageSize", "10000");
        if (useJson) {
            builder.add("jsonString", buildSearchJson());
        } else {
            builder.add("searchText", searchText);
        }
        logI("SearchNetWork", "----searchText = " + searchText);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        logI("SearchNetWork", "--------url = " + ApiEndpoints.searchUrl);
        return useJson ? ApiEndpoints.searchUserUrl : ApiEndpoints.searchUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Arguments are positional: an Integer page number, a String text and a Boolean mode flag.
        pageNo = (int) params[0];
        searchText = (String) params[1];
        useJson = (boolean) params[2];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SearchNetWork", "-----data = " + getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String checkResult, String msg, Response response) {
        // pageNo from initData picks the message code: page 1 posts 0, and page 2 or any other
        // value posts 3.
        logI("SearchNetWork", "----data = " + msg);
        ((BaseActivity) mContext).sendMessage(pageNo == 1 ? 0 : 3, msg);
    }
}
