/*
 * Adds a song to the user's collection through the addUserSong endpoint, posting the stored
 * session id and the song id given to initData. Both callbacks only write a log line, and nothing
 * is forwarded to an activity.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description描述: 添加收藏
 */
public class AddCollectionNetWork extends BaseNetWork {

    private String songId;

    public AddCollectionNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.addUserSongUrl;
    }

    @Override
    protected void initData(Object... params) {
        // The song id must be a String at position 0; it is posted as it is, with no empty check.
        this.songId = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        // The session id saved in preferences under "jessionId" is sent, with an empty string put
        // in its place when isEmpty reports it empty.
        builder.add("jessionId", isEmpty(jessionid) ? "" : jessionid);
        builder.add("songId", songId);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        Log.e("AddCollectionNetWork","=======onResponse=======");
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        Log.e("AddCollectionNetWork","=======onResponse=======");
    }
}
