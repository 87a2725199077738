/*
 * Posts a paged request to selectAdmireByOpusIdOrArticleId for one item, identified by commonId
 * and type packed into AES-encrypted JSON. Responses go to the fragment as message 2 for page 1
 * and 3 otherwise. Errors go as message 1 with the exception message or, if there is no exception,
 * the error string. initData must supply page, id and type before the body is built.
 */
package com.dornelin.spacetime.network.discover;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class GetBlogZanPeopleNetWork extends BaseNetWork {

    /**
     * initData always assigns objects[2], so this default is overwritten on every configured call;
     * passing null there replaces it with null.
     */
    private String type = "ARTICLE";
    private int mPage;
    private String commonId;

    public GetBlogZanPeopleNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetBlogNetWork", "--data = " + data);
        ((BaseFragment)mFragment).sendMessage(mPage == 1 ? 2 : 3,
                data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetBlogNetWork", "---error = " + (e == null ? error : e.getMessage()));
        ((BaseFragment)mFragment).sendMessage(1,
                (e == null ? error : e.getMessage()));
    }

    @Override
    protected void initData(Object... objects) {
        mPage = (int) objects[0];
        commonId = (String) objects[1];
        // The order is page (an Integer), commonId and type; fewer than three arguments throw
        // ArrayIndexOutOfBoundsException.
        type = (String) objects[2];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectAdmireByOpusIdOrArticleId";
    }

    private String getJsonString(){

        Map<String, Object> map = new HashMap<>();
        map.put("commonId", commonId);
        map.put("type", type);

        JSONObject object = new JSONObject(map);

        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("pageNo", "" + mPage);
        // Pages hold 15 entries, and jsonString carries the encrypted commonId and type.
        builder.add("pageSize", "15");

        builder.add("jsonString", getJsonString());

        String jession = DataUtils.getStrData(mContext, "jessionId");

        builder.add("jessionId", isEmpty(jession) ? "" : jession);

        logI("GetBlogNetWork", "--------------page = " + mPage);

        return builder.build();
    }
}
