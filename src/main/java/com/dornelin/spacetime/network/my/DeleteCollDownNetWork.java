/*
 * Deletes one collected or downloaded work described by a User.OpusVoList. It posts the work's
 * type id in encrypted JSON along with the session id. On success it sends CollDownFragment code 5
 * carrying that same type id. onFailure sends no message.
 */
package com.dornelin.spacetime.network.my;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.my.CollDownFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DeleteCollDownNetWork extends BaseNetWork{

    /**
     * Chooses the JSON key and the endpoint by separate checks. The key is opusId only for tag 0
     * and collectId otherwise. The collect-delete endpoint is used only for tag 1, and the
     * download-delete endpoint otherwise.
     */
    private int tag;
    /**
     * Must be non-null, because getJsonString and onResponse both read its type id.
     */
    private User.OpusVoList mData;

    public DeleteCollDownNetWork(Fragment context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("CollDownNetWork", "-----result = " + result);
        ((CollDownFragment) mFragment).sendMessage(5, mData.getTypeId());
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {

    }

    @Override
    protected void initData(Object... objects) {
        // Argument order is tag int, then the item to delete.
        tag = (int) objects[0];
        mData = (User.OpusVoList) objects[1];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        builder.add("jsonString", getJsonString());
        return builder.build();
    }

    /**
     * 获得json string
     *
     * @return jsonString字段的加密字符串
     */
    private String getJsonString() {
        // 创建map集合,并添加数据
        Map<String,Object> map = new HashMap<>();
        // For example, tag 0 with type id "9" gives {"opusId":"9"}, and tag 1 gives
        // {"collectId":"9"}.
        map.put(tag == 0 ? "opusId" : "collectId", mData.getTypeId());

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        // Logs the plain JSON before it is encrypted.
        logI("CollDownNetWork", "-----jsonString = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return tag == 1 ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteCollect"
                : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteDownload";
    }
}
