/*
 * Records a like from the current user on an article, opus or vxiu item. contentType picks the
 * payload key, the endpoint and the type field together: 2 means article, 0 means opus, and
 * anything else means vxiu. When isMatch is set, the type field becomes ZDBS instead. The target
 * id, receiver and giver are AES-encrypted into jsonString and sent with the session id. The
 * outcome goes to the fragment if mFragment is set, otherwise to the BaseActivity: success is
 * 55566 for both, and failure is 5206 for a fragment and 1 for an activity.
 */
package com.dornelin.spacetime.network;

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

public class LikeNetWork extends BaseNetWork {
    /**
     * Both are set by initData and go only into the encrypted payload.
     */
    private String targetId, receiveUserId;
    private int contentType;
    /**
     * This stays false unless a fourth param is passed; on a reused instance it keeps its last
     * value until a later call passes false.
     */
    private boolean isMatch;

    public LikeNetWork(Context context) {
        super(context);
    }

    public LikeNetWork(Fragment fragment) {
        super(fragment);
    }

    /** 构建点赞专用加密参数 */
    private String buildEncryptedBody() {
        Map<String, Object> paramMap = new HashMap<>();
        // Example: contentType 2 gives articleId, 0 gives opusId, and 1 or any other value gives
        // vxiuId.
        String targetKey = (contentType == 2) ? "articleId" :
                           (contentType == 0) ? "opusId" : "vxiuId";
        paramMap.put(targetKey, targetId);
        paramMap.put("receiveUserId", receiveUserId);
        // getCurrentUser must return a user here, because getUserId is called on its result.
        paramMap.put("giveUserId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        JSONObject paramObj = new JSONObject(paramMap);
        logI("ZanNetWork", "-------map = " + paramObj.toString());
        logI("ZanNetWork", "-------userId = " + PreferenceUtils.getCurrentUser(mContext).getUserId());
        return AES.getInstance().encrypt(paramObj.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildEncryptedBody());
        // The log line calls buildEncryptedBody a second time, so the map building and encryption
        // run twice per body.
        logI("ZanNetWork", "-------jsonString = " + buildEncryptedBody());
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        String typeParams = "";
        // isMatch takes priority: a match like sends type ZDBS whatever the contentType, while the
        // URL still follows contentType.
        if(isMatch){
            typeParams = "ZDBS";
        }else {
            typeParams = (contentType == 2) ? "ARTICLE" : (contentType == 0) ? "OPUS" : "VXIU";
        }
        builder.add("type", typeParams);
        logI("ZanNetWork", "-------isMatch = " + isMatch);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        String url = (contentType == 2) ? ApiEndpoints.insertArticleAdmireUrl :
                     (contentType == 0) ? ApiEndpoints.insertOpusAdmireUrl : ApiEndpoints.insertVxiuAdmireUrl;
        logI("ZanNetWork", "----------url = " + url);
        return url;
    }

    @Override
    protected void initData(Object... params) {
        // params[0] is cast with (int), so it must be a non-null Integer.
        contentType = (int) params[0];
        targetId = (String) params[1];
        receiveUserId = (String) params[2];
        if (params.length > 3) {
            isMatch = (boolean) params[3];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String errorMsg) {
        logI("ZanNetWork", "---------error = " + getError(e, errorMsg));
        final String errorDesc = isEmpty(errorMsg) ? e.getMessage() : errorMsg;
        // A non-null mFragment receives code 5206; otherwise the context is cast to BaseActivity
        // and receives code 1.
        if(mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(5206, errorDesc);
        }else {
            ((BaseActivity)mContext).sendMessage(1, errorDesc);
        }
    }

    @Override
    protected void onResponse(Call call, String response, String msg, Response encrypted) {
        logI("ZanNetWork", "---------result = " + response);
        logI("ZanNetWork", "---------msg = " + msg);
        if(mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(55566, msg);
        }else {
            ((BaseActivity)mContext).sendMessage(55566, msg);
        }
    }
}
