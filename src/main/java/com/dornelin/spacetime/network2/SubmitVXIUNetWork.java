/*
 * Publishes a video show entry. The content fields, the video dimensions and optional match, song,
 * lyric and template data are packed into AES-encrypted JSON and posted with the session id and
 * optional team fields. initData sets the core fields and the setters fill the optional ones. All
 * of them must be set before the body is built, because buildSubmitJson and getUrl read them at
 * that point. The result goes to the activity as message 139589, or as message 1 with the error
 * text on failure.
 */
package com.dornelin.spacetime.network2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 提交VX秀
 */

public class SubmitVXIUNetWork extends BaseNetWork {

    private String vxiuTitle;
    private String vxiuUrl;
    private String vxiuCover;
    private String vxiuContent;
    private boolean isPrivate;
    private String videoPath;
    private boolean inMatch, isOriginal;
    private String isNewAction;
    private String songId;
    private String lyricUrl;
    private String smId;
    private String matchInfo;
    private String teamPwd;
    private boolean teamCreatePrivate;

    public SubmitVXIUNetWork(Context context) {
        super(context);
    }

    /**
     * Width and height are read from the local video file at videoPath each time the body is
     * built. releaseType is always "ALL", and the booleans become "Y" or "N". The optional keys
     * are added only when non-empty, so the server finds them absent rather than blank.
     */
    private String buildSubmitJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("vxiuTitle", vxiuTitle);
        params.put("vxiuUrl", vxiuUrl);
        params.put("vxiuCover", vxiuCover);
        params.put("releaseType", "ALL");
        params.put("vxiuWidth", getVideoWidth(videoPath));
        params.put("vxiuHeight", getVideoHeight(videoPath));
        params.put("vxiuContent", vxiuContent);
        params.put("isPrivate", isPrivate ? "Y" : "N");
        if (inMatch) {
            params.put("status", "INMATCH");
        }
        if (!isEmpty(matchInfo)) {
            params.put("matchInfo", matchInfo);
        }
        if (!isEmpty(songId)) {
            params.put("songId", songId);
        }
        if (!isEmpty(lyricUrl)) {
            params.put("lyricUrl", lyricUrl);
        }
        if (!isEmpty(smId)) {
            params.put("smId", smId);
        }
        params.put("isOriginal", isOriginal ? "Y" : "N");
        Log.i("SubmitVXIUNetWork", "---------------------getJsonString = " + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }

    /**
     * Delegates to CommonUtils with the platform metadata key for video height, reading the pixel
     * height stored in the file at that path.
     */
    private int getVideoHeight(String videoPath) {
        return CommonUtils.readVideoInfo(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private int getVideoWidth(String videoPath) {
        return CommonUtils.readVideoInfo(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public void setLyric(String songId, String lyricUrl) {

        this.songId = songId;
        this.lyricUrl = lyricUrl;
    }


    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildSubmitJson());
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        // Team fields are sent only with a non-empty password; teamCreate is "N" for a private
        // team and "Y" otherwise. isNewAction is added in every case, whatever setIsNewAction
        // stored.
        if (!isEmpty(teamPwd)) {
            builder.add("teamPwd", teamPwd);
            builder.add("teamCreate", teamCreatePrivate ? "N" : "Y");
        }
        builder.add("isNewAction", isNewAction);
        return builder.build();
    }

    @Override
    protected String getUrl() {
        // Without a smId the plain release endpoint is used; a non-empty id from setSmId selects
        // the photo-based release endpoint.
        return isEmpty(smId) ? ApiEndpoints.releaseNewVxiuUrl : ApiEndpoints.releaseNewVxiuByPhotoUrl;
    }

    @Override
    protected void initData(Object... params) {
        // Six arguments are required: title, URL, cover, content, the private flag and the local
        // video path. A 7th, 8th and 9th argument, when present, give the match flag, song id and
        // lyric URL, and they overwrite what setLyric stored.
        this.vxiuTitle = (String) params[0];
        this.vxiuUrl = (String) params[1];
        this.vxiuCover = (String) params[2];
        this.vxiuContent = (String) params[3];
        this.isPrivate = (boolean) params[4];
        this.videoPath = (String) params[5];
        if (params.length > 6) {
            this.inMatch = (boolean) params[6];
        }
        if (params.length > 7) {
            this.songId = (String) params[7];
        }
        if (params.length > 8) {
            this.lyricUrl = (String) params[8];
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("SubmitVXIUNetWork", "------------------------------error = " + getError(e, error));
        ((BaseActivity) mContext).sendMessage(1, getError(e, error));
    }

    @Override
    protected void onResponse(Call call, String resultBody, String data, Response response) {
        ((BaseActivity) mContext).sendMessage(139589, data);
    }

    public void setMatchInfo(String matchInfo) {
        this.matchInfo = matchInfo;
    }

    /**
     * The template is stored as songId, so it replaces any song id from setLyric or initData and
     * is sent under the songId key.
     */
    public void setSmId(String smId, String template) {
        this.smId = smId;
        this.songId = template;
    }

    public void setTeamPwd(String teamPwd, boolean teamCreatePrivate) {
        this.teamPwd = teamPwd;
        this.teamCreatePrivate = teamCreatePrivate;
    }

    public void setIsNewAction(String isNewAction) {
        this.isNewAction = isNewAction;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }
}
