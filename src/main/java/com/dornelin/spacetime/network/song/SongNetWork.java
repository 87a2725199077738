/*
 * Removes a song from the user's list through the deleteUserSong endpoint, posting the stored
 * session id and the song id given to initData. The hosting BaseActivity receives
 * sendMessageWithArg with extra argument 1 in both cases: code 0 and the error code on response,
 * code 1 and the error text on failure.
 */
package com.dornelin.spacetime.network.song;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SongNetWork extends BaseNetWork {

    private String songId;

    public SongNetWork(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.deleteUserSongUrl;
    }

    @Override
    protected void initData(Object... params) {
        // The song id must be a String at position 0; it is posted with no empty check.
        this.songId = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        String jessionid = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId", isEmpty(jessionid) ? "" : jessionid);
        builder.add("songId", songId);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        ((BaseActivity) mContext).sendMessageWithArg(1, error, 1);
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        ((BaseActivity) mContext).sendMessageWithArg(0, errCode, 1);
    }
}
