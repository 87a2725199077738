/*
 * Loads one page of a user's works, 15 per page, for CollDownFragment. Tag 1 selects the collected
 * list and any other tag the downloaded list. Raw data comes back as code 2 and errors as code 1.
 * initData must set tag, page and user id before getPostBody and getUrl read them. The encrypted
 * userId JSON is added only for the collected list. The downloaded list is requested with only the
 * paging fields and the session id.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CollDownNetWork extends BaseNetWork {

    private int mPage;
    /**
     * Tag 1 means the collected list. The tag decides both the body and the URL, so the two always
     * match.
     */
    private int tag;
    private String userId;

    public CollDownNetWork(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // The only constructor takes a Fragment, and the cast requires a CollDownFragment.
        logI("CollDownNetWork", "-----result = " + result);
        ((CollDownFragment) mFragment).sendMessage(2, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        ((BaseFragment) mFragment).sendMessage(1, getError(e, msg));
        logI("CollDownNetWork", "-----error = " + getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // Argument order is tag, then page, both unboxed as ints, then the user id string.
        tag = (int) objects[0];
        mPage = (int) objects[1];
        userId = (String) objects[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.add("pageNo", mPage + "");
        builder.add("pageSize", "15");
        // For example, tag 1 with page 3 posts jessionId, pageNo "3", pageSize "15" and
        // jsonString. Tag 0 posts the same fields without jsonString.
        if (tag == 1)builder.add("jsonString", getJsonString());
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
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        // Paths are added to ApiEndpoints.serverUrl with no leading slash, so serverUrl must end
        // with one.
        return tag == 1 ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectMeCollectOpus"
                : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectDownloadOpusByUserId";
    }
}
