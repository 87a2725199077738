/*
 * Pages through the list tied to one commonId and type, 15 items per page. initData sets page,
 * commonId and type. getPostBody sends the paging fields, an AES-encrypted JSON of commonId and
 * type, and the jessionId. The reply reaches the owning fragment as tag 2 for page 1 and tag 3 for
 * any other page, and a failure as tag 1.
 */
package com.dornelin.spacetime.network5;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 按 commonId 和 type 分页获取列表
 */
public class CommonBlogListNetWork extends BaseNetWork
{

    private int page;
    private String commonId;
    /**
     * The ARTICLE default lasts only until initData runs, because initData always overwrites it
     * with the third argument, even when that argument is null.
     */
    private String type = "ARTICLE";

    public CommonBlogListNetWork(Fragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void initData(Object... data)
    {
        // Expects a boxed Integer page, then a String commonId, then a String type. Fewer than
        // three arguments throws ArrayIndexOutOfBoundsException.
        page = (int) data[0];
        commonId = (String) data[1];
        type = (String) data[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        builder.add("pageNo", "" + page);
        builder.add("pageSize", "" + 15);
        builder.add("jsonString", buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        logI("GetBlogNetWork", "--------------page = " + page);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.selectAdmireByOpusIdOrArticleIdUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        // The exception's message is used whenever e is non-null. The error string is used only
        // when e is null, and either one may itself be null.
        String err = (e != null) ? e.getMessage() : error;
        logI("GetBlogNetWork", "---error = " + err);
        ((BaseFragment) mFragment).sendMessage(1, err);
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        // Page 1 sends tag 2, and any other page, for example 2 or 0, sends tag 3.
        logI("GetBlogNetWork", "--data = " + responseText);
        ((BaseFragment) mFragment).sendMessage(page == 1 ? 2 : 3, responseText);
    }

    private String buildEncryptedBody()
    {
        Map<String, String> map = new HashMap<>();
        map.put("commonId", commonId);
        map.put("type", type);
        JSONObject object = new JSONObject(map);
        return AES.getInstance().encrypt(object.toString().getBytes());
    }
}
