/*
 * Deletes an article, a vxiu or an opus, and the type integer from initData picks both the
 * endpoint and the JSON key: 1 means article, 3 means vxiu, and any other value means opus. The id
 * is wrapped in a one-key JSON object, AES-encrypted into the jsonString field and posted with the
 * stored session id. On success the activity gets message 5478 with the payload and type. A
 * failure sends code 624453 when the server code is "50005", and 1 otherwise.
 */
package com.dornelin.spacetime.network3;

import android.content.Context;
import android.os.Message;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 删除文章，作品等相关的内容
 */

public class ArticleOpusNetWork extends BaseNetWork {

    private String targetId;

    private int payload;

    private int type;

    public ArticleOpusNetWork(Context context) {
        super(context);
    }

    /**
     * For example, type 3 with targetId "42" encrypts the JSON text {"vxiuId":"42"}, and type 2
     * with the same id encrypts {"opusId":"42"}.
     */
    private String encryptTargetId() {
        Map<String, String> maps = new HashMap<>();
        maps.put(type == 1 ? "articleId" : type == 3 ? "vxiuId" :"opusId", targetId);
        return AES.getInstance().encrypt(new JSONObject(maps).toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {
        builder.add("jsonString", encryptTargetId());
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        // A missing session id is sent as an empty string; the field is never omitted.
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type == 1 ? ApiEndpoints.deleteArticleUrl :
                type == 3 ? ApiEndpoints.deleteVxiuByVxiuIdUrl :ApiEndpoints.deleteOpusUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The expected order is objects[0] as the String id, objects[1] as an Integer payload and
        // objects[2] as an Integer type. Any other order fails at these casts. type must be set
        // before getUrl and getPostBody read it.
        targetId = (String) objects[0];
        payload = (int) objects[1];
        type = (int) objects[2];
        setGetErrorCode(true);
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {

    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg, String code) {
        // When a fragment was given it receives the message, and the activity is used only when
        // mFragment is null.
        boolean isCode50005 = "50005".equals(code);
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(isCode50005 ? 624453 : 1, getError(e, msg));
        } else {
            ((BaseActivity) mContext).sendMessage(isCode50005 ? 624453 : 1, getError(e, msg));
        }
    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        Message message = new Message();
        // payload is boxed into obj and type goes in arg1, so the receiver gets both back with
        // message 5478.
        message.obj = payload;
        message.arg1 = type;
        message.what = 5478;
        ((BaseActivity)mContext).postMessage(message);
    }
}
