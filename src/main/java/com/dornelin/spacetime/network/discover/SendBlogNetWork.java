/*
 * Publishes a circle post or a microblog for the owning activity. initData takes at least five
 * arguments (kind, title, separator, full text and release type) and optionally a cover and a
 * city. getJsonString strips the title and separator from the text and encrypts the JSON, and
 * getPostBody sends it along with the separator and the session id. The raw reply arrives as
 * message 2 and errors as message 1.
 */
package com.dornelin.spacetime.network.discover;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SendBlogNetWork extends BaseNetWork {

    private int tag;
    private String title, cut, content, type, blogCityTag, articleCover;

    public SendBlogNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("SendBlogNetWork", "--------data = " + data);
        ((BaseActivity)mContext).sendMessage(2, data);
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SendBlogNetWork", "--------error = " + getError(e, error));
        ((BaseActivity)mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void initData(Object... data) {
        tag = (int)data[0];
        title = ((String)data[1]);
        cut = ((String)data[2]);
        content = ((String)data[3]);
        type = (String)data[4];
        // The cover and city are positional, so a city can only be passed when a cover, possibly
        // null, fills index 5.
        if (data.length > 5) {
            articleCover = (String)data[5];
        }
        if (data.length > 6) blogCityTag = (String)data[6];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        // The separator is also sent in plain text beside the encrypted JSON.
        builder.add("splitStr", cut);
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", (isEmpty(jessionId)) ? "" : jessionId);
        logI("SendBlogNetWork", "-------splitStr = " + cut);
        return builder.build();
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        // Kind 0 means CIRCLE; any other value, not only 1, means MICROBLOG.
        String tagId = tag == 0 ? "CIRCLE" : "MICROBLOG";
        map.put("articleType", tagId);
        map.put("articleTitle", title);
        // Removes every occurrence of the title followed by the separator. With title "Hi",
        // separator "##" and text "Hi##body", the content sent is "body", and an occurrence in the
        // middle of the text is removed too.
        map.put("articleContent", content.replace(title + cut, ""));
        map.put("releaseType", type);
        // The cover and city are sent only when they are non-empty.
        if (!isEmpty(articleCover)) {
            map.put("articleCover", articleCover);
        }
        if (!isEmpty(blogCityTag)) {
            map.put("city", blogCityTag);
        }
        logI("SendBlogNetWork", "-------articleType = " + tagId);
        logI("SendBlogNetWork", "-------articleTitle = " + title);
        logI("SendBlogNetWork", "-------articleContent = " + content.replace(title + cut, ""));
        JSONObject object = new JSONObject(map);
        logI("SendBlogNetWork", "-------jsonString = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    private String getCity() {

        return blogCityTag.equals("1") ? "110000" :
                (blogCityTag.equals("2") ? "310000" :
                        (blogCityTag.equals("3") ? "440300" : "500000"));
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/releaseArticle";
    }
}
