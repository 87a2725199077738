/*
 * Fetches one work by its id, putting the id and the optional session id into the URL. The JSON
 * response is copied field by field into a Play bean, including the first tag id, an optional
 * cover and an optional photo list, and the Play is sent to the BaseActivity as message 2. Parse
 * errors and request failures send no message.
 */
package com.dornelin.spacetime.api.content;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayNetWork extends BaseNetWork {

    private String opusId;

    public GetPlayNetWork(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        // opusId must already be set by initData when the URL is built.
        logI("GetPlay", "------------opusId = " + opusId);
        String jessionId = PreferenceUtils.getString(mContext, "jessionId");
        // For example, opusId "42" with session id "abc" gives GET_PLAY + "42,abc"; with no
        // session id it gives GET_PLAY + "42".
        return ApiEndpoints.GET_PLAY + opusId + (isEmpty(jessionId) ? "" : ("," + jessionId));
    }

    @Override
    protected void initData(Object... params) {
        opusId = (String) params[0];
    }

    @Override
    protected void onResponse(Call call, String r, String obj, Response response) {
        logI("GetPlayNetWork", "-----------data = " + obj);
        Play play = new Play();
        try {
            // Every getString and getInt below throws when its key is missing, so any absent
            // required field aborts the whole parse and no Play is sent.
            JSONObject json = new JSONObject(obj);
            play.setId(json.getString("id"));
            play.setOpusId(json.getString("opusId"));
            play.setOpusTitle(json.getString("opusTitle"));
            play.setTypeId(json.getString("typeId"));
            play.setUserId(json.getString("userId"));
            play.setOpusIcon(json.getString("opusIcon"));
            play.setOpusUrl(json.getString("opusUrl"));
            play.setOpusInfo(json.getString("opusInfo"));
            play.setCooperate(json.getString("cooperate"));
            play.setCopyright(json.getString("copyright"));
            play.setIsTop(json.getString("isTop"));
            play.setNickName(json.getString("nickName"));
            play.setUserName(json.getString("userName"));
            // visitCount is filled from the scoreCount key.
            play.setVisitCount(json.getInt("scoreCount"));
            play.setGiftCount(json.getInt("giftCount"));
            play.setCommentCount(json.getInt("commentCount"));
            play.setShareCount(json.getInt("shareCount"));
            play.setAdmireCount(json.getString("admireCount"));
            play.setIndexNo(json.getInt("indexNo"));
            // voteCount is filled from the same admireCount key as admireCount.
            play.setVoteCount(json.getString("admireCount"));
            play.setHeadUrl(json.getString("headUrl"));
            // Only the first tag's tagId is kept; an empty tags array leaves tagId unset.
            JSONArray jsonArray = json.getJSONArray("tags");
            if (jsonArray != null && jsonArray.length() > 0) {
                play.setTagId(jsonArray.getJSONObject(0).getString("tagId"));
            }
            // opusCover is optional and is read only when the key exists.
            if (json.has("opusCover")) {
                play.setOpusCover(json.getString("opusCover"));
            }
            // This is a substring test on the raw text. When it matches, each photo object's
            // photoUrl is collected in array order into the music background list.
            if (obj.contains("photoList")) {
                JSONArray photoArray = json.getJSONArray("photoList");
                List<String> photoL = new ArrayList<>();
                for (int i = 0; i < photoArray.length(); i++) {
                    photoL.add(photoArray.getJSONObject(i).getString("photoUrl"));
                }
                play.setMusicBgList(photoL);
            }
            ((BaseActivity) mContext).sendMessage(2, play);
        } catch (JSONException e) {
            // A parse failure is only printed, so the activity gets no message.
            e.printStackTrace();
        }
    }

    /**
     * A failed request reaches the activity with no callback.
     */
    @Override
    protected void onFailure(Call call, Exception error, String errorMsg) {
    }
}
