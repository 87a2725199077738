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

import l.h0;
import l.i0;
import l.j_2;
import l.w;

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
        // data[0] is required and must be a String.
        articleId = (String) data[0];
    }

    @Override
    public h0 getPostBody(w.a builder1)
    {
        // Only articleId is encrypted; the session id goes beside it, empty when not stored.
        builder1.a("jsonString", buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder1.a("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder1.a();
    }

    @Override
    protected String getUrl()
    {
        return ApiEndpoints.findNewArticlePlayUrl;
    }

    @Override
    protected void onFailure(j_2 call, Exception e, String error)
    {
        logI("GetBlogDataNetWork", "-------------error = " + getError(e, error));
        // The fragment, when given, gets the message; otherwise mContext must be a BaseActivity.
        if (mFragment != null)
        {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else
        {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void onResponse(j_2 call, String response, String responseText, i0 response2)
    {
        logI("GetBlogDataNetWork", "-------------data = " + responseText);
        // Success is message 88665, the same code CategoryListNetWork sends.
        if (mFragment != null)
        {
            ((BaseFragment) mFragment).sendMessage(88665, responseText);
        } else
        {
            ((BaseActivity) mContext).sendMessage(88665, responseText);
        }
    }

    private String buildEncryptedBody()
    {
        Map<String, String> map = new HashMap<>();
        map.put("articleId", articleId);
        // The JSON text is turned into bytes with the default charset, then AES-encrypted.
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }
}
