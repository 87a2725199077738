/*
 * Fetches one article by id and routes the raw response as message 88665, or the error text as
 * message 1, to the fragment when one was given and otherwise to the activity held as context. The
 * article id from initData is wrapped in a one-key JSON object. That object is encrypted with the
 * library's AES singleton and posted as jsonString alongside the session id.
 */
package com.dornelin.spacetime.network.discover;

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

public class GetBlogDataNetWork extends BaseNetWork {

    private String articleId;

    public GetBlogDataNetWork(Context cxt) {
        super(cxt);
    }

    public GetBlogDataNetWork(Fragment fragment){super(fragment);}

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetBlogDataNetWork", "-------------data = " + data);
        // Checking mFragment lets one class serve both constructors, and onFailure makes the same
        // check, so success and error replies reach the same receiver.
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(88665, data);
        }else {
            ((BaseActivity)mContext).sendMessage(88665, data);
        }

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GetBlogDataNetWork", "-------------error = " + getError(e, error));
        if (mFragment != null){
            ((BaseFragment)mFragment).sendMessage(1, getError(e, error));
        }else {
            ((BaseActivity)mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void initData(Object... objects) {
        // This must be called before getPostBody, which reads articleId through getJsonString.
        articleId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/selectArticleByArticleId";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", getJsonString());

        String jession = DataUtils.getStrData(mContext, "jessionId");

        // When isEmpty reports the session id empty, an empty value is still sent, so the
        // jessionId key is present in every body.
        builder.add("jessionId", isEmpty(jession) ? "" : jession);

        return builder.build();
    }

    private String getJsonString() {

        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);

        JSONObject object = new JSONObject(map);

        return AES.getInstance().encrypt(object.toString().getBytes());
    }
}
