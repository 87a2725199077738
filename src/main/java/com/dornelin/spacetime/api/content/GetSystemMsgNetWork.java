/*
 * Fetches system messages of the type fixed at construction. The type decides both the posted type
 * field and how onResponse parses and routes the result. ADVERTISEMENT fills an eight-slot list
 * from message titles. INDEX_OPUS, INDEX_ARTICLE, the notification types and RULES forward the raw
 * data with their own codes. Any other type sends only the first message's content. Failures send
 * nothing.
 */
package com.dornelin.spacetime.api.content;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSystemMsgNetWork extends BaseNetWork {

    /**
     * Set only by the constructors. It must be non-null because onResponse calls type.equals on
     * it.
     */
    private String type;

    public GetSystemMsgNetWork(Fragment mFragment, String type) {
        super(mFragment);
        this.type = type;
    }

    public GetSystemMsgNetWork(BaseActivity mContext, String type) {
        super(mContext);
        this.type = type;
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.SYSTEM_MSG;
    }

    @Override
    protected void initData(Object... params) {

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("type", type);
        // Every request reports the client OS as "ANDROID".
        builder.add("os", "ANDROID");
        return builder.build();
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("GetSystemMsgNetWork", "-------------data = " + obj);
        // ADVERTISEMENT and INDEX_* results are sent to mFragment, so those types need the
        // Fragment constructor.
        if (type.equals("ADVERTISEMENT")) {
            // The list always holds eight slots. Slot 0 starts as an empty string and the rest
            // start as "00"; no title maps to slot 7, so slot 7 always stays "00".
            List<String> arrays = new ArrayList<>();
            arrays.add("");//歌曲
            arrays.add("00");//博客
            arrays.add("00");//微休
            arrays.add("00");//特效
            arrays.add("00");//综艺
            arrays.add("00");//幸运颜
            arrays.add("00");//魅力颜
            arrays.add("00");
            try {
                JSONObject json = new JSONObject(obj);
                JSONArray jsonArray = json.getJSONArray("systemMessageList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = jsonArray.getJSONObject(i).getString("title");
                    String content = jsonArray.getJSONObject(i).getString("content");
                    // A known title replaces its slot, and remove followed by add at the same
                    // index keeps the size at eight. For example, {title:"EFFECT", content:"x"}
                    // sets slot 3 to "x". A later duplicate title overwrites an earlier one, and
                    // unknown titles are ignored.
                    if (title.equals("SONG")) {
                        arrays.remove(0);
                        arrays.add(0, content);
                    } else if (title.equals("VARIETY")) {
                        arrays.remove(4);
                        arrays.add(4, content);
                    } else if (title.equals("EFFECT")) {
                        arrays.remove(3);
                        arrays.add(3, content);
                    } else if (title.equals("BLOG")) {
                        arrays.remove(1);
                        arrays.add(1, content);
                    } else if (title.equals("LUCK")) {
                        arrays.remove(5);
                        arrays.add(5, content);
                    } else if (title.equals("CHARM")) {
                        arrays.remove(6);
                        arrays.add(6, content);
                    } else if (title.equals("VXIU")) {
                        arrays.remove(2);
                        arrays.add(2, content);
                    }
                }
            } catch (JSONException e) {
                // After a parse error the list is still sent, with any slots filled so far and
                // defaults in the rest.
                e.printStackTrace();
            }
            ((BaseFragment) mFragment).sendMessage(8899, arrays);
        } else if (type.equals("INDEX_OPUS") || type.equals("INDEX_ARTICLE")) {
            ((BaseFragment) mFragment).sendMessage(type.equals("INDEX_OPUS") ? 8878 : 8888, obj);
        } else if (isNotificationType()) {
            // Notification types go to the fragment when one was given, otherwise to the
            // BaseActivity, both as message 4421.
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(4421, obj);
            } else {
                ((BaseActivity) mContext).sendMessage(4421, obj);
            }
        } else if ("RULES".equals(type)) {
            ((BaseActivity) mContext).sendMessage(5240, obj);
        } else {
            // Only the first message's content is sent as 8899. An empty systemMessageList throws,
            // and the error path then sends "".
            try {
                JSONObject json = new JSONObject(obj);
                JSONArray jsonArray = json.getJSONArray("systemMessageList");
                ((BaseFragment) mFragment).sendMessage(8899, jsonArray.getJSONObject(0).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
                ((BaseFragment) mFragment).sendMessage(8899, "");
            }
        }
    }

    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {

    }

    /**
     * Seven type strings count as notifications. Calling equals on the literal side makes a null
     * type return false here.
     */
    private boolean isNotificationType() {
        return "COMMENT_ADVERTISEMENT".equals(type) || "CHAT_MESSAGES".equals(type)
                || "FRIENDFINDER".equals(type) || "HELP".equals(type) ||
                "FOUND".equals(type) || "REPLY".equals(type) ||
                "EVENT".equals(type);
    }
}
