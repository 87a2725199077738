/*
 * Sends an admire request for either a dynamic or a comment. initData takes the dynamic id, the
 * give user id, the receive user id and zanType, plus an optional comment flag and type string.
 * When zanType is -1 or the flag is true, an AES-encrypted JSON goes to addDynamicAdmireUrl. In
 * every other case a commentId and an optional type go to addCommentAdmireUrl. getPostBody and
 * getUrl test the same condition, so the body and the endpoint always match. On success zanType,
 * not the reply, goes out with tag 2436, and errors with tag 1, to the fragment if present and
 * otherwise to the BaseActivity.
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
 * 赞动态/评论
 */
public class ZanDynamicNetWork extends BaseNetWork
{
    private String dynamicId;
    private String giveUserId;
    private String receiveUserId;
    private String type;
    private int zanType;
    /**
     * Set only when a fifth argument is given. Otherwise it keeps its earlier value, which is
     * false on a new instance.
     */
    private boolean isComment;

    public ZanDynamicNetWork(Context context)
    {
        super(context);
    }

    public ZanDynamicNetWork(Fragment fragment)
    {
        super(fragment);
    }

    @Override
    protected void initData(Object... data)
    {
        dynamicId = (String) data[0];
        giveUserId = (String) data[1];
        receiveUserId = (String) data[2];
        // zanType must be a boxed Integer. The value -1 selects the dynamic path whatever the flag
        // says.
        zanType = (int) data[3];
        if (data.length > 4) isComment = (boolean) data[4];
        if (data.length > 5) type = (String) data[5];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder)
    {
        // Example: zanType 3 with no fifth argument takes the comment branch, while zanType 3 with
        // isComment true takes the dynamic branch. This condition must stay identical to the one
        // in getUrl.
        if (zanType == -1 || isComment)
        {
            /*动态*/
            builder.add("jsonString", buildJsonString());
        } else
        {
            /*评论*/
            builder.add("commentId", giveUserId);
            // type is set only by a sixth argument, and is sent only when set.
            if (type != null)
            {
                builder.add("type", type);
            }
        }
        // jessionId is added on both branches, after the branch-specific fields.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    @Override
    protected String getUrl()
    {
        return (zanType == -1 || isComment) ?
                ApiEndpoints.addDynamicAdmireUrl : ApiEndpoints.addCommentAdmireUrl;
    }

    @Override
    protected void onFailure(Call call, Exception e, String error)
    {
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
        // The response text is not forwarded. The receiver gets only zanType, for example -1 after
        // a dynamic admire.
        if (mFragment != null)
        {
            ((BaseFragment) mFragment).sendMessage(2436, zanType);
        } else
        {
            ((BaseActivity) mContext).sendMessage(2436, zanType);
        }
    }

    /**
     * Builds the dynamic-path payload from the three ids and encrypts the JSON bytes with the
     * shared AES instance. The plain JSON is logged before encryption.
     */
    private String buildJsonString()
    {
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("giveUserId", giveUserId);
        map.put("receiveUserId", receiveUserId);
        JSONObject object = new JSONObject(map);
        logI("ZanDynamicNetWork", "-------jsonString = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }
}
