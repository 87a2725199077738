/*
 * Loads one play by its opus id and turns the JSON reply into a Play bean for a fragment. getUrl
 * puts the opus id into the URL path, followed by a comma and the stored session id when there is
 * one. onResponse copies the reply's fields into Play, adds an optional cover and photo list, and
 * sends the bean as message 2; JSON errors and request failures both go out as message 1. Only a
 * fragment constructor exists, so mFragment must be a BaseFragment.
 */
package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function : 获取play信息
 */
public class GetPlayToFragNetWork extends BaseNetWork {

    private String opusId;

    public GetPlayToFragNetWork(Fragment fragment){
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetPlayNetWork","-----------data = " +data);
        Play play = new Play();
        try {
            // getString and getInt throw JSONException for any missing required key, which jumps
            // to the catch below, so a partly filled Play is never sent.
            JSONObject jsonObject = new JSONObject(data);
            play.setId(jsonObject.getString("id"));
            play.setOpusId(jsonObject.getString("opusId"));
            play.setOpusTitle(jsonObject.getString("opusTitle"));
            play.setTypeId(jsonObject.getString("typeId"));
            play.setUserId(jsonObject.getString("userId"));
            play.setOpusIcon(jsonObject.getString("opusIcon"));
            play.setOpusUrl(jsonObject.getString("opusUrl"));
            play.setOpusInfo(jsonObject.getString("opusInfo"));
            play.setCooperate(jsonObject.getString("cooperate"));
            play.setCopyright(jsonObject.getString("copyright"));
            play.setIsTop(jsonObject.getString("isTop"));
            play.setNickName(jsonObject.getString("nickName"));
            play.setUserName(jsonObject.getString("userName"));
            // The reply's counters are mapped onto the Play setters; scoreCount feeds two of them
            // and admireCount feeds two as well.
            play.setVisitCount(jsonObject.getInt("scoreCount"));
            play.setGiftCount(jsonObject.getInt("giftCount"));
            play.setCommentCount(jsonObject.getInt("commentCount"));
            play.setShareCount(jsonObject.getInt("shareCount"));
            play.setAdmireCount(jsonObject.getInt("admireCount"));
            play.setOpusInfo(jsonObject.getString("headUrl"));
            play.setHeadUrl(jsonObject.getString("headUrl"));
            play.setIndexNo(jsonObject.getInt("indexNo"));
            play.setVoteCount(jsonObject.getInt("admireCount"));
            play.setScoreCount(jsonObject.getInt("scoreCount"));
            // Marks the bean as an opus entry; the reply itself carries no such field.
            play.setType("OPUS");
            // opusCover is optional, unlike the keys read above.
            if (jsonObject.has("opusCover")){
                play.setOpusCover(jsonObject.getString("opusCover"));
            }
            // The test is a substring search on the raw reply, not has(); when it matches,
            // photoList must be a top-level array of objects that each carry photoUrl.
            if (data.contains("photoList")){
                JSONArray jsonArray = jsonObject.getJSONArray("photoList");
                List<String> musicBgList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    musicBgList.add(jsonArray.getJSONObject(i).getString("photoUrl"));
                }
                play.setMusicBgList(musicBgList);
            }
            ((BaseFragment) mFragment).sendMessage(2, play);
        } catch (JSONException e) {
            // The parse exception's message is what the fragment receives as the error text.
            e.printStackTrace();
            ((BaseFragment) mFragment).sendMessage(1, e.getMessage());
        }
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        ((BaseFragment) mFragment).sendMessage(1, getError(exception, msg));
    }

    @Override
    protected void initData(Object... objects) {
        // objects[0] must be a String; getUrl places it in the path.
        opusId = (String) objects[0];
    }

    @Override
    protected String getUrl() {
        logI("GetPlay","------------opusId = " + opusId);
        String jsession = DataUtils.getStrData(mContext, "jessionId");
        // For example, opusId "42" with session "abc" gives a URL ending in "/42,abc", and without
        // a session it ends in "/42".
        return ApiEndpoints.serverUrl + "api/competition/competitionRest/competitionService/getOpusInfoDataByopusId/"
                + opusId + (isEmpty(jsession) ? "" : ("," + jsession));
    }
}
