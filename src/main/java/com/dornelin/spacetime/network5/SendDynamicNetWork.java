/*
 * Publishes a dynamic post together with its media. initData stores the text and three parallel
 * lists. getPostBody then builds a JSON object holding the text, a fixed releaseType of ALL and
 * one entry per media URL, encrypts it with the shared AES instance, and posts it with the session
 * id. For each entry the cover decides whether the item is a video or an image, and the local file
 * is measured to match. Success forwards the raw reply with code 5240; failure forwards the error
 * text with code 1.
 */
package com.dornelin.spacetime.network5;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.media_edit.LocalVideo;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * description: 动态 -- 发表动态
 */
public class SendDynamicNetWork extends BaseNetWork {

    private String dynamicContent;
    private List<String> mediaUrls;
    private List<String> mediaCovers;
    private List<LocalVideo> localVideos;

    public SendDynamicNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addDynamicUrl;
    }

    @Override
    protected void initData(Object... params) {
        dynamicContent = (String) params[0];
        // These are unchecked casts. The lists are read together by index, so mediaCovers and
        // localVideos must hold at least as many items as mediaUrls, or building the body throws
        // IndexOutOfBoundsException.
        mediaUrls = (List<String>) params[1];
        mediaCovers = (List<String>) params[2];
        localVideos = (List<LocalVideo>) params[3];
    }

    @Override
    protected void onFailure(Call call, Exception e, String data) {
        ((BaseActivity) mContext).sendMessage(1, getError(e, data));
    }

    @Override
    protected void onResponse(Call call, String tag, String data, Response response) {
        logI("SendDynamicNetWork", "----------------------data = " + data);
        ((BaseActivity) mContext).sendMessage(5240, data);
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {

        // The encrypted JSON travels as a single form field, and only jessionId stays in plain
        // form.
        builder.add("jsonString", buildEncryptedBody());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    private String buildEncryptedBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicContent", dynamicContent);
        map.put("releaseType", "ALL");
        List<Map<String, String>> medias = new ArrayList<>();
        // Item i of each list describes the same media item: with two URLs, entries 0 and 1 of the
        // covers and local files are read, and any extra entries are ignored.
        for (int i = 0; i < mediaUrls.size(); i++) {
            Map<String, String> mMap = new HashMap<>();
            mMap.put("mediaCover", mediaCovers.get(i));
            mMap.put("mediaUrl", mediaUrls.get(i));
            //上传的媒体类型：图片还是视频
            mMap.put("mediaType", isVideo(mediaCovers.get(i)) ? "VIDEO" : "IMAGE");
            //媒体宽度
            mMap.put("mediaWidth", getMediaWidth(localVideos.get(i).getFilePath(), mediaCovers.get(i)));
            //媒体高度
            mMap.put("mediaHeight", getMediaHeight(localVideos.get(i).getFilePath(), mediaCovers.get(i)));
            medias.add(mMap);
        }
        map.put("dynamicMedias", medias);

        // JSONObject turns the nested list of maps under dynamicMedias into a JSON array before
        // encryption.
        JSONObject jsonObject = new JSONObject(map);
        logI("SendDynamicNetWork", "-------jsonString = " + jsonObject.toString());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    //媒体宽度
    private String getMediaWidth(String filePath, String cover) {
        // Videos are measured through CommonUtils and images by reading the file header, in both
        // cases from the local file path rather than the uploaded URL.
        if (isVideo(cover)) {
            return CommonUtils.getVideoWidth(filePath) + "";
        }
        //只解码图片边界以读取尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixel memory is allocated and only the size fields are
        // filled; if the file cannot be decoded, outWidth is -1 and is then sent as that text.
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth + "";
    }

    //媒体高度
    private String getMediaHeight(String filePath, String cover) {
        if (isVideo(cover)) {
            return CommonUtils.getVideoHeight(filePath) + "";
        }
        //只解码图片边界以读取尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outHeight + "";
    }

    //是否是视频
    private boolean isVideo(String cover) {
        // An item counts as a video when isEmpty reports its cover as not empty; items with no
        // cover are treated as images.
        return !isEmpty(cover) && !"".equals(cover) && !"".equals(cover);
    }
}
