/*
 * Deletes a batch of the user's photos. Each selected photo becomes a map of its id, url and
 * headSculpture value. The list is placed under photoList in JSON, AES-encrypted and posted with
 * the session id. Success sends the activity code 5 with a fixed "image deleted" text. Failure
 * sends code 1 with the reason after a fixed prefix. The only constructor takes a Context, so
 * results always go to a BaseActivity.
 */
package com.dornelin.spacetime.network.my;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.MyImage;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DeleteUserImgNetWork extends BaseNetWork {

    /**
     * Set by initData and iterated by getPhotoList, so it must be non-null. An empty list posts an
     * empty photoList array.
     */
    private List<MyImage.PhotoVoList> photoIdList;

    public DeleteUserImgNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("DeleteUserImgNetWork", "-----------data = " + data);
        ((BaseActivity) mContext).sendMessage(5, "图片已删除");
    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        logI("DeleteUserImgNetWork", "-----------error = " + getError(e, msg));
        ((BaseActivity) mContext).sendMessage(1, "删除失败，失败原因为：" + getError(e, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // Unchecked cast: the element type is not verified here. A wrong element type fails later
        // with a ClassCastException inside the getPhotoList loop.
        photoIdList = (List<MyImage.PhotoVoList>) objects[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionId) ? "" : jessionId);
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
        // JSONObject turns the nested list of maps into an array of objects, one per photo, in
        // list order.
        map.put("photoList", getPhotoList());

        // 利用JSONObject将map集合转换成json字符串
        JSONObject jsonObject = new JSONObject(map);
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    private List<Map<String, String>> getPhotoList() {
        // One map per selected photo, added in the same order as photoIdList.
        List<Map<String, String>> mapList = new ArrayList<>();
        for (MyImage.PhotoVoList photoVoList : photoIdList) {
            Map<String, String> map = new HashMap<>();
            map.put("photoId", photoVoList.getPhotoId());
            map.put("photoUrl", photoVoList.getPhotoUrl());
            map.put("headSculpture", photoVoList.getHeadSculpture());
            mapList.add(map);
        }
        return mapList;
    }

    @Override
    protected String getUrl() {
        return "https://www.server.example/api/user/userRest/userInfoService/deletePhoto";
    }
}
