package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
    public h0 getPostBody(w.a builder) {
        builder.a("pageNo", pageNo + "");
        // A page size of 10000 is sent with every request, whatever pageNo is.
        builder.a("pageSize", "10000");
        // With useJson set, searchText is sent encrypted under the userName key to searchUserUrl.
        // Otherwise it goes as plain searchText to searchUrl.
        if (useJson) {
            builder.a("jsonString", buildSearchJson());
        } else {
            builder.a("searchText", searchText);
        }
        logI("SearchNetWork", "----searchText = " + searchText);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.a();
    }

    @Override
    protected String getUrl() {
        logI("SearchNetWork", "--------url = " + ApiEndpoints.searchUrl);
        return useJson ? ApiEndpoints.searchUserUrl : ApiEndpoints.searchUrl;
    }

    @Override
    protected void initData(Object... params) {
        pageNo = (int) params[0];
        searchText = (String) params[1];
        useJson = (boolean) params[2];
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error) {
        // Failures are only logged, so the caller receives no message.
        logI("SearchNetWork", "-----data = " + getError(e, error));
    }

    @Override
    protected void onResponse(j_2 call, String checkResult, String msg, i0 response) {
        // Page 1 posts message 0 and later pages post 3, so callers must start paging at 1.
        logI("SearchNetWork", "----data = " + msg);
        ((BaseActivity) mContext).sendMessage(pageNo == 1 ? 0 : 3, msg);
    }
}
