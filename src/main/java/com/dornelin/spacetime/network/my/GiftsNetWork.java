/*
 * Loads one page of a user's gifts for GiftsFragment. It posts paging fields, the user id wrapped
 * in encrypted JSON, and the session id. Raw data comes back as code 3 and any error as code 1.
 * initData must supply the page and user id before getPostBody runs.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.GiftsFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GiftsNetWork extends BaseNetWork {

    private int page;
    private String userId;

    public GiftsNetWork(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GiftsNetWork", "------result = " + result);
        logI("GiftsNetWork", "------data = " + data);
        ((GiftsFragment) mFragment).sendMessage(3, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        String error = getError(e, msg);
        logI("GiftsNetWork", "------data = " + error);
        ((BaseFragment) mFragment).sendMessage(1, error);
    }

    @Override
    protected void initData(Object... objects) {
        // Argument order is page as an int, then the user id string.
        page = (int) objects[0];
        userId = (String) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", page + "");
        // Page size is fixed at 30 here, twice the 15 used by the other paged requests in this
        // package.
        builder.add("pageSize", "30");
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    /**
     * 获得搜索内容字符串
     *
     * @return jsonString字段的加密字符串
     */
    private String getJsonString() {
        // 创建map集合,并添加数据
        Map<String,Object> map = new HashMap<>();
        map.put("userId", userId);

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        // Encrypts JSON such as {"userId":"..."} with the shared AES instance, using
        // platform-default-charset bytes.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/selectUserGift";
    }
}
