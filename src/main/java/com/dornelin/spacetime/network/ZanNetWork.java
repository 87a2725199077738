/*
 * Records an admire action on an article, opus or vxiu item, chosen by an integer tag. initData
 * stores the tag, the item id, the receiving user id and an optional match flag. getJsonString and
 * getUrl branch on the same tag, so the JSON key always matches the endpoint. getPostBody sends
 * the AES-encrypted JSON plus the saved jessionId. Results go to the fragment when the object was
 * built with the Fragment constructor, and otherwise to the activity.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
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

public class ZanNetWork extends BaseNetWork {

    private String id;

    private String userId;

    private int tag;

    private boolean isMatch;

    public ZanNetWork(Context mContext) {
        super(mContext);
    }

    public ZanNetWork(Fragment mFragment) {
        super(mFragment);
    }

    @Override
    protected void onResponse(Call call, String result, String msg, Response response) {

        logI("ZanNetWork", "---------result = " + result);
        logI("ZanNetWork", "---------msg = " + msg);

        // Only the Fragment constructor sets mFragment, so it decides which host's sendMessage
        // receives the raw reply under code 55566.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(55566, msg);
        } else {
            ((BaseActivity) mContext).sendMessage(55566, msg);
        }
    }

    @Override
    protected void onFailure(Call call, Exception error, String msg) {

        logI("ZanNetWork", "---------error = " + getError(error, msg));

        String str = isEmpty(msg) ? error.getMessage() : msg;

        // Failure codes differ by host: 5206 for a fragment and 1 for an activity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(5206, str);
        } else {
            ((BaseActivity) mContext).sendMessage(1, str);

        }

    }

    @Override
    protected void initData(Object... params) {

        tag = (int) params[0];
        id = (String) params[1];
        userId = (String) params[2];
        // The fourth parameter is optional. When it is absent, isMatch keeps its default of false
        // and no type field is sent.
        if(params.length > 3) {
            isMatch = (boolean) params[3];
        }
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder body) {

        body.add("jsonString", getJsonString());
        logI("ZanNetWork", "-------jsonString = " + getJsonString());

        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        body.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        if (isMatch) {
            body.add("type", "ZDBS");
        }
        return body.build();
    }

    private String getJsonString() {

        Map<String, Object> map = new HashMap<>();

        String tagId = "opusId";
        // Tag 2 selects articleId and tag 0 selects opusId. Any other value, such as 1, falls
        // through to vxiuId. getUrl repeats this same mapping.
        if (tag == 2) {
            tagId = "articleId";
        } else if (tag == 0) {
            tagId = "opusId";
        } else {
            tagId = "vxiuId";
        }
        map.put(tagId, id);
        map.put("receiveUserId", userId);

        JSONObject obj = new JSONObject(map);
        logI("ZanNetWork", "-------map = " + obj.toString());
        logI("ZanNetWork", "-------userId = " + DataUtils.getUser(mContext).getUserId());
        // The JSON text's bytes, in the platform default charset, are encrypted by the shared AES
        // instance, and the resulting string becomes the jsonString field.
        return AES.getInstance().encrypt(obj.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        String url;
        if (tag == 2) {
            url = ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertArticleAdmire";
        } else if (tag == 0) {
            url = ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertOpusAdmire";
        } else {
            url = ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/insertVxiuAdmire";
        }

        logI("ZanNetWork", "----------url = " + url);
        return url;
    }
}
