/*
 * Deletes one item, an article, a vxiu or a work, chosen by an int tag. It posts the item's id
 * inside AES-encrypted JSON together with the session id. On success it sends the activity a
 * Message with what 0, the list position in obj and the tag in arg1. Failures go to the fragment
 * if one was given, otherwise to the activity, as code 1.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;
import android.os.Message;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DeleteBlogOrVXIUNetWork extends BaseNetWork{

    private String id;
    private int position;
    /**
     * Tag 1 means article, tag 3 means vxiu, and any other value means work. getJsonString and
     * getUrl use the same mapping, so the JSON key and the endpoint agree.
     */
    private int tag;

    public DeleteBlogOrVXIUNetWork(Fragment context) {
        super(context);
    }

    public DeleteBlogOrVXIUNetWork(Context mContext) {
        super(mContext);
    }


    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        // The Message is built by hand so that the position and the tag travel together. The
        // position is boxed into obj as an Integer.
        Message message = new Message();
        message.obj = position;
        message.arg1 = tag;
        message.what = 0;
        ((BaseActivity) mContext).sendMessage(message);
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, msg));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, msg));
        }
    }

    @Override
    protected void initData(Object... objects) {
        // Argument order is id string, list position int, tag int.
        id = (String) objects[0];
        position = (int) objects[1];
        tag = (int) objects[2];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
        return builder.build();
    }

    /**
     * 获得json字符串
     *
     * @return jsonString字段的加密字符串
     */
    private String getJsonString() {
        // 创建map集合,并添加数据
        Map<String,Object> map = new HashMap<>();
        // For example, tag 3 with id "77" gives {"vxiuId":"77"} before encryption. Tag 2 with the
        // same id gives {"opusId":"77"}.
        map.put(tag == 1 ? "articleId" : tag == 3 ? "vxiuId" :"opusId",
                id);

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected String getUrl() {
        return tag == 1 ? ApiEndpoints.serverUrl + "api/discovered/discoveredRest/discoveredService/deleteArticleByArticleId"
                : tag == 3 ? ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteVxiuByVxiuId"
                : ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/deleteOpusByOpusId";
    }
}
