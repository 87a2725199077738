/*
 * Publishes a post whose type picks the articleType: 0 maps to CIRCLE and any other value to
 * MICROBLOG. The title, the content with its title prefix removed, the release type and an
 * optional cover and city are packed into JSON, AES-encrypted into jsonString and posted with the
 * separator and stored session id. initData needs at least five arguments; the sixth and seventh
 * are optional. The raw reply goes to the BaseActivity as message 2 and errors as message 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

public class SendBlogTypedNetWork extends BaseNetWork {

    private int type;
    private String releaseType;
    private String articleTitle;
    /**
     * Separator between title and body in the combined content; it is used to strip the title and
     * is also sent in plain form as its own field.
     */
    private String splitStr;
    private String articleContent;
    private String articleCover, city;

    public SendBlogTypedNetWork(Context context) {
        super(context);
    }

    private String buildEncryptedParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        String articleType = type == 0? "CIRCLE" : "MICROBLOG";
        map.put("articleType", articleType);
        map.put("articleTitle", articleTitle);
        // String.replace removes every occurrence of title plus separator, not just a leading one.
        // Example: title "Hi", splitStr "|" and content "Hi|body" sends "body". A null title or
        // separator concatenates as "null", and a null articleContent throws NullPointerException.
        map.put("articleContent", articleContent.replace(articleTitle+splitStr, ""));
        map.put("releaseType", releaseType);
        // Cover and city are included only when non-empty, so callers may pass empty strings to
        // omit them.
        if (!isEmpty(articleCover)) map.put("articleCover", articleCover);
        if (!isEmpty(city)) map.put("city", city);

        logI("SendBlogNetWork", "-------articleType = "+articleType);
        logI("SendBlogNetWork", "-------articleTitle = "+articleTitle);
        // The stripped content is computed again for this log line; it matches the value put into
        // the map.
        logI("SendBlogNetWork", "-------articleContent = "+articleContent.replace(articleTitle+splitStr, ""));

        JSONObject json = new JSONObject(map);
        logI("SendBlogNetWork", "-------jsonString = "+json.toString());
        return AES.getInstance().encrypt(json.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        builder.add("jsonString", buildEncryptedParams());
        // splitStr travels as a plain field next to the encrypted JSON; a null value makes
        // FormBody.Builder.add throw NullPointerException.
        builder.add("splitStr", splitStr);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId)? "" : jessionId);
        logI("SendBlogNetWork", "-------splitStr = "+ splitStr);
        logI("SendBlogNetWork", "-------jessionId = "+ (isEmpty(jessionId)? "" : "****"));
        return builder.build();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.releaseArticleUrl;

    }

    @Override
    protected void initData(Object... params) {
        type = (Integer) params[0];
        articleTitle = (String) params[1];
        splitStr = (String) params[2];
        articleContent = (String) params[3];
        releaseType = (String) params[4];
        // Five arguments leave cover and city unset, six set only the cover, and seven set both.
        if (params.length > 5)
            articleCover = (String) params[5];
        if (params.length > 6) {
            city = (String) params[6];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SendBlogNetWork", "--------error = "+getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("SendBlogNetWork", "--------data = "+data);
        ((BaseActivity) mContext).sendMessage(2, data);
    }
}
