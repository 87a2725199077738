/*
 * Loads one work by its id and turns the response into a Play object, which is sent to the
 * BaseActivity as message 2. The URL path is built from the id given to initData plus the saved
 * session id. JSON fields are copied one by one into Play, and tags, cover and photo list are
 * handled as extras. A parse error is only printed and network failures are ignored, so in either
 * case the activity gets no message.
 */
package com.dornelin.spacetime.network.match;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlayNetWork extends BaseNetWork {

    public GetPlayNetWork(Context context) {
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetPlayNetWork","-----------data = " + data);
        Play play = new Play();
        try {
            // Each getString and getInt below requires its key: a missing key throws
            // JSONException, and then nothing is sent.
            JSONObject json = new JSONObject(data);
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
            // visitCount is filled from scoreCount, and admireCount feeds both admireCount and,
            // further down, voteCount.
            play.setVisitCount(json.getInt("scoreCount"));
            play.setGiftCount(json.getInt("giftCount"));
            play.setCommentCount(json.getInt("commentCount"));
            play.setShareCount(json.getInt("shareCount"));
            play.setAdmireCount(json.getInt("admireCount"));
            play.setIndexNo(json.getInt("indexNo"));

            play.setVoteCount(json.getInt("admireCount"));
            play.setHeadUrl(json.getString("headUrl"));
            JSONArray tagJson = json.getJSONArray("tags");
            // Only the first tag's tagId is kept, so an empty array leaves tagId unset.
            if (tagJson != null && tagJson.length() > 0){
                play.setTagId(tagJson.getJSONObject(0).getString("tagId"));
            }
            // opusCover is optional and stays unset when the key is absent.
            if (json.has("opusCover")){
                play.setOpusCover(json.getString("opusCover"));
            }
            // Presence is tested by a substring search on the raw text rather than json.has. Each
            // photoUrl is collected in array order into the music background list.
            if (data.contains("photoList")){
                JSONArray musicBgArray = json.getJSONArray("photoList");
                List<String> musicBgList = new ArrayList<>();
                for (int i = 0; i < musicBgArray.length(); i++){
                    musicBgList.add(musicBgArray.getJSONObject(i).getString("photoUrl"));
                }
                play.setMusicBgList(musicBgList);
            }
            ((BaseActivity)mContext).sendMessage(2,play);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    private String opusId;

    @Override
    protected void initData(Object... values) {
        opusId = (String) values[0];
    }

    @Override
    protected String getUrl() {
        logI("GetPlay","------------opusId = " + opusId);
        String jessionId = DataUtils.getStrData(mContext, "jessionId");
        // With opusId 12 and a saved jessionId abc, the path ends in /12,abc; with no session id
        // it ends in /12.
        return "https://www.server.example/api/competition/competitionRest/competitionService/getOpusInfoDataByopusId/" + opusId + (isEmpty(jessionId) ? "" : ("," + jessionId));
    }
}
