/*
 * Requests the data of one article by its id. initData keeps the id, and getPostBody encrypts a
 * JSON object holding articleId with the shared AES instance. That ciphertext is sent as
 * jsonString beside the stored jessionId. The reply text goes out with tag 88665 and error text
 * with tag 1, to the fragment when mFragment is set and otherwise to the BaseActivity.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;

import androidx.fragment.app.Fragment;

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
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 获取博文数据
 */
public class BlogDataNetWork extends BaseNetWork
{

    private String articleId;

    public BlogDataNetWork(Context context)
    {
        super(context);
    }

    public BlogDataNetWork(Fragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void initData(Object... data)
    {
        articleId = (String) data[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        // Only the article id is inside the encrypted jsonString. jessionId travels as a plain
        // form field next to it, and a missing or empty stored value is sent as an empty string.
        builder.add("jsonString", buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.findNewArticlePlayUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
        logI("GetBlogDataNetWork", "-------------error = " + getError(e, error));
        // A non-null mFragment takes precedence. Otherwise mContext must be a BaseActivity, or the
        // cast throws ClassCastException.
        if (mFragment != null)
        {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else
        {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String response, String responseText, Response httpResponse)
    {
        logI("GetBlogDataNetWork", "-------------data = " + responseText);
        if (mFragment != null)
        {
            ((BaseFragment) mFragment).sendMessage(88665, responseText);
        } else
        {
            ((BaseActivity) mContext).sendMessage(88665, responseText);
        }
    }

    /**
     * Wraps the id in JSON and encrypts the bytes. String.getBytes() with no charset uses the
     * platform default, which is UTF-8 on Android.
     */
    private String buildEncryptedBody()
    {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }
}
