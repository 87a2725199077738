/*
 * Removes an opus from the collect or download list and reports the removed entry to
 * CollDownFragment. initData supplies the type and a User.OpusVoList entry. Type 1 selects the
 * delete-collect endpoint, and any other value selects the delete-download endpoint. The entry's
 * typeId is encrypted into jsonString under a key that depends on the type. Success sends message
 * 5 with that typeId.
 */
package com.dornelin.spacetime.network3;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 作品删除收藏/,下载
 */

public class CancelCollectNetWork extends BaseNetWork {

    private User.OpusVoList opus;

    private int type;

    public CancelCollectNetWork(Fragment fragment) {
        super(fragment);
    }

    private String encryptOpusId() {
        Map<String, String> maps = new HashMap<>();
        // The key is "opusId" only when type is 0 and "collectId" for every other value, so type 1
        // posts {"collectId": typeId} to deleteCollectUrl.
        maps.put(type == 0 ? "opusId" : "collectId", opus.getTypeId());
        JSONObject object = new JSONObject(maps);
        logI("CollDownNetWork", "-----jsonString = " + object.toString());
        return AES.getInstance().encrypt(object.toString().getBytes());
    }

    @Override
    public RequestBody getPostBody(okhttp3.FormBody.Builder builder) {

        // The session id goes first and the encrypted id second, with an empty string when no
        // session id is stored.
        String sessionId = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(sessionId) ? "" : sessionId);
        builder.add("jsonString", encryptOpusId());

        return builder.build();
    }

    @Override
    protected String getUrl() {
        return type == 1 ? ApiEndpoints.deleteCollectUrl :
                ApiEndpoints.deleteDownloadUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be an Integer type and objects[1] the entry. Both are read later by
        // getUrl and getPostBody.
        type = (int) objects[0];
        opus = (User.OpusVoList) objects[1];
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e, String msg) {

    }

    @Override
    protected void onResponse(okhttp3.Call call, String result, String data, Response response) {
        // Only a successful result is logged and reported, and the typeId is read again from the
        // same entry.
        logI("CollDownNetWork", "-----result = " + result);
        ((CollDownFragment) mFragment).sendMessage(5, opus.getTypeId());
    }
}
