/*
 * Loads a page of comments and replies for one item. commonId and type go AES-encrypted in
 * jsonString, while the paging fields, the session id and a fixed isCheckFriend flag are plain
 * form fields. The parsed NewDiscuss, or null when the server returns nothing, is delivered as
 * what 88667, and failures as what 1. Every result goes through postResult. postResult prefers a
 * Handler given at construction, then the fragment, then the context as BaseActivity, so one class
 * serves all three kinds of callers.
 */
package com.dornelin.spacetime.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.NewDiscuss;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class NewDiscussNetWork extends BaseNetWork {

    private String commonId;
    private String type;
    /**
     * Set only by the (Context, Handler) constructor; when present, it takes precedence over both
     * fragment and activity delivery.
     */
    private Handler handler;
    /**
     * Sent as text exactly as given; initData requires it as an Integer.
     */
    private int pageNo;

    public NewDiscussNetWork(Context context) {
        super(context);
    }

    public NewDiscussNetWork(Fragment fragment) {
        super(fragment);
    }

    public NewDiscussNetWork(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("commonId", commonId);
        params.put("type", type);

        JSONObject jsonObject = new JSONObject(params);
        logI("NewDiscussNetWork", "-------map = " + jsonObject.toString());
        logI("NewDiscussNetWork", "-------commonId = " + commonId);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        // Example: type "DYNAMIC" with pageNo 1 sends pageSize 10000 and pageNo 1; any other type
        // sends pageSize 15.
        builder.add("pageSize", "DYNAMIC".equals(type) ? "10000" : "15");
        builder.add("pageNo", "" + pageNo);
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        builder.add("isCheckFriend", "Y");
        return builder.build();
    }

    @Override
    protected String getUrl() {

        return ApiEndpoints.queryCommentAndReplyByCommonIdUrl;
    }

    @Override
    protected void initData(Object... obj) {
        commonId = (String) obj[0];
        type = (String) obj[1];
        // Casting the Object to int unboxes an Integer; a null or another type throws.
        pageNo = (int) obj[2];
    }

    @Override
    protected void onFailure(Call call, Exception error, String where) {
        // When where is empty, the exception's own message is used instead; if that message is
        // also null, null is posted.
        if (isEmpty(where)) {
            where = error.getMessage();
        }
        postResult(1, where);
        logI("NewDiscussNetWork", "-----error = " + where);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("NewDiscussNetWork", "---------result = " + result);
        // An empty body and the literal text "null" both count as no data, so receivers of 88667
        // must handle a null result.
        if (!isEmpty(data) && !data.equals("null")) {
            NewDiscuss discuss = getGson().fromJson(data, NewDiscuss.class);
            postResult(88667, discuss);
        } else {
            postResult(88667, null);
        }
    }

    /**
     * 有 Handler 时按 what 发送消息，否则交给 Fragment 或 Activity 处理
     */
    private void postResult(int what, Object obj) {
        // Handler first, then fragment, then activity; only one of the three receives each result.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        } else {
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(what, obj);
            } else {
                ((BaseActivity) mContext).sendMessage(what, obj);
            }
        }
    }
}
