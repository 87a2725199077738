/*
 * Fetches a work's play details through a URL that carries the work id and session token. It
 * parses the JSON reply into a Play and sends it to the fragment with code 2. initData must set
 * opusId before getUrl builds the URL. A missing required key makes the parse throw JSONException,
 * which is only printed, so the fragment gets no message; a failed request also sends none.
 */
package com.dornelin.spacetime.network;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 获取播放详情
 */

public class GetPlayNetWork extends BaseNetWork {

    private String opusId;//  作品ID


    public GetPlayNetWork(Fragment fragment) {
        super(fragment);
    }


    @Override
    protected boolean isOld() {
        return true;
    }

    @Override
    protected String getUrl() {
        logI("GetPlay", "------------opusId = " + opusId);

        String token = PreferenceUtils.getString(mContext, "jessionId");

        // The token is appended after a comma only when one is stored. opusId "42" with token "t"
        // gives the endpoint followed by "42,t"; with no token it gives just "42".
        return ApiEndpoints.findNewOpusPlayUrl + opusId +
                (isEmpty(token) ? "" : "," + token);
    }

    @Override
    protected void initData(Object... objects) {
          opusId = (String) objects[0];

    }


    @Override
    protected void onFailure(Call call, Exception e, String error) {

    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GetPlayNetWork","-----------data = " + data);
        Play play = new Play();
        try {
            JSONObject obj = new JSONObject(data);
            // id, isScreen, isStart, opusCover and photoList are optional. Each other key read
            // with getString or getInt must be present, or the whole parse stops.
            if (obj.has("id")) {
                play.setId(obj.get("id"));
            }
            play.setOpusId(obj.getString("opusId"));
            play.setOpusTitle(obj.getString("opusTitle"));
            play.setTypeId(obj.getString("typeId"));
            play.setUserId(obj.getString("userId"));
            play.setOpusIcon(obj.getString("opusIcon"));
            play.setOpusUrl(obj.getString("opusUrl"));
            play.setOpusInfo(obj.getString("opusInfo"));

            play.setCooperate(obj.get("cooperate"));
            play.setCopyright(obj.getString("copyright"));
            play.setIsTop(obj.getString("isTop"));
            play.setNickName(obj.getString("nickName"));
            play.setUserName(obj.getString("userName"));
            // Visit count and score count both come from scoreCount, and vote count, like admire
            // count, comes from admireCount.
            play.setVisitCount(obj.getInt("scoreCount"));
            play.setGiftCount(obj.getInt("giftCount"));
            play.setCommentCount(obj.getInt("commentCount"));
            play.setShareCount(obj.getInt("shareCount"));
            play.setAdmireCount(obj.getString("admireCount"));
            play.setOpusInfo(obj.getString("headUrl"));
            play.setHeadUrl(obj.getString("headUrl"));
            play.setIndexNo(obj.getInt("indexNo"));
            play.setVoteCount(obj.getString("admireCount"));
            play.setScoreCount(obj.getInt("scoreCount"));

            if(obj.has("isScreen")) {
                play.setIsScreen(obj.getString("isScreen"));
            }
            play.setType("OPUS");
            if (obj.has("isStart")) {
                // match becomes true only for the exact string "Y"; a null isStart leaves it
                // unset.
                if (!obj.isNull("isStart"))
                    play.setMatch("Y".equals(obj.getString("isStart")));
            }
            if (obj.has("opusCover")) {
                play.setOpusCover(obj.getString("opusCover"));
            }
            // The presence test is a substring search of the raw text, so the word appearing
            // anywhere, even inside a value, leads to getJSONArray. That call throws if photoList
            // is not a top-level array.
            if (data.contains("photoList")) {
                JSONArray photoList = obj.getJSONArray("photoList");
                List<String> photoBgList = new ArrayList<>();
                for (int m = 0; m < photoList.length(); m++) {
                    JSONObject object = photoList.getJSONObject(m);
                    photoBgList.add(object.getString("photoUrl"));
                }
                play.setMusicBgList(photoBgList);
            }

            // Chooses between two share texts by comparing the parsed userId with a fixed id.
            play.setShareContent(play.getUserId().equals("11111111111111111111111111")?"划时空，中国好百星创意与才艺短视频大赛现场，天天都能猜名次赢巨奖！ ":"这是划时空中国好百星比赛的作品，来看看一起玩吧~");
            ((BaseFragment)mFragment).sendMessage(2, play);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
