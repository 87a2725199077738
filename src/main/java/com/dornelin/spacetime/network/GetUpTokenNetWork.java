/*
 * Requests an upload token for a media file by building a URL from the upload base, a folder
 * picked by media type and a file key rebuilt from a tag. initData takes the type, the original
 * file name and the tag. It must run before getUrl, because getUrl only reads the stored fields.
 * Success sends the raw reply with code 0 to the fragment if one is set, else to the activity;
 * failures are not reported.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;

import okhttp3.Response;
import okhttp3.Call;

/**
 * @claim 获取token网络请求
 */

public class GetUpTokenNetWork extends BaseNetWork {

    private int mediaType;//	类型 0 视频   1 图片  2 文件  3 音频
    private String fileKey;//	文件名

    public GetUpTokenNetWork(Context context) {
        super(context);
    }

    public GetUpTokenNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean isOld() {
        return true;
    }

    @Override
    protected String getUrl() {
        String path = "hsk-audios";
        // 0 selects hsk-videos, 1 hsk-images and 2 hsk-files; any other value, 3 included, stays
        // on hsk-audios. With type 1 and key "/x.jpg" the URL ends in "/hsk-images/x.jpg", since
        // fileKey already starts with a slash.
        if(mediaType == 0) {
            path = "hsk-videos";
        } else if(mediaType == 1) {
            path = "hsk-images";
        } else if(mediaType == 2) {
            path = "hsk-files";
        }
        logI("GetUpTokenNetWork", "-------url = " + ApiEndpoints.uploadUrl + "/" + path + fileKey);
        return ApiEndpoints.uploadUrl + "/" + path + fileKey;
    }

    @Override
    protected void initData(Object... objects) {
        mediaType = (int) objects[0];//	类型 0 视频   1 图片  2 文件  3 音频
        fileKey = (String) objects[1];//	文件
        String t = (String)objects[2];
        // Slashes are removed and the base name is replaced by the tag, keeping the last
        // extension. "a/b.c.jpg" with tag "x" gives "/x.jpg". A name with no dot, such as "abc",
        // gives "/x.file".
        fileKey = fileKey.replace("/", "");
        logI("GetUp", "--------------------name = " + fileKey);
        // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
        // "abc." also counts as having no extension, while ".jpg" splits into "" and "jpg" and
        // keeps jpg.
        String[] strings = fileKey.split("\\.");
        logI("GetUp", "--------------------tag = " + t);
        logI("GetUp", "--------------------name_l = " + strings[strings.length -1]);
        if(strings.length > 1) {
            fileKey = t + "." +strings[strings.length -1];
        } else {
            fileKey = t + ".file";
        }
        fileKey = "/" + fileKey;
        logI("GetUp", "--------------------last_name = " + fileKey);

    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetUpTokenNetWork","---------data = " + data);
        if (mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(0, data);
        } else {
            ((BaseActivity)mContext).sendMessage(0, data);
        }
    }
}
