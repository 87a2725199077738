/*
 * Posts a list of ids and turns the reply's randomPlayerVos array into a list of Play beans for a
 * BaseActivity. initData stores the id list, and getIds joins it into the commonIds form field.
 * onResponse builds one Play per array entry and sends the list as message 0. An empty reply, a
 * JSON error or a failed request is reported as message 1.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：通过ids查询play信息
 */
public class GetPlaybByIdsNetWork extends BaseNetWork {

    /**
     * Must be set by initData before getPostBody runs, since getIds calls size() on it.
     */
    private List<String> idList;

    public GetPlaybByIdsNetWork(Context context){
        super(context);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        try {

            // An absent, empty or literal "null" reply sends message 1 with an empty string, not
            // an empty list.
            if (data == null || isEmpty(data) || data.equals("null")){
                ((BaseActivity) mContext).sendMessage(1,"");
                return;
            }

            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("randomPlayerVos");
            logI("CircleFragmentt","-----------jsonArray.siz1e = " + jsonArray.length());

            List<Play> playList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Play play = new Play();
                JSONObject json = jsonArray.getJSONObject(i);
                // Both id and opusId take commonId, and the common* keys fill the opus fields of
                // Play.
                play.setId(json.getString("commonId"));
                play.setOpusId(json.getString("commonId"));
                play.setOpusTitle(json.getString("commonTitle"));
                play.setTypeId(json.getString("type"));
                play.setUserId(json.getString("userId"));
                play.setOpusIcon(json.getString("commonIcon"));
                play.setOpusUrl(json.getString("commonContent"));
                play.setOpusInfo(json.getString("headUrl"));
                // scoreCount may be missing or JSON null, which getString returns as "null"; in
                // either case the bean keeps its default score.
                if  (json.has("scoreCount") && !"null".equals(json.getString("scoreCount")))
                    play.setScoreCount(json.getInt("scoreCount"));
                play.setNickName(json.getString("nickName"));
                play.setUserName(json.getString("userName"));
                // The counters, commonCover and createTime below are required, so one missing key
                // throws and drops the whole list.
                play.setVisitCount(json.getInt("visitCount"));
                play.setGiftCount(json.getInt("giftCount"));
                play.setCommentCount(json.getInt("commentCount"));
                play.setShareCount(json.getInt("shareCount"));
                play.setAdmireCount(json.getInt("admireCount"));
                play.setIndexNo(json.getInt("indexNo"));
                play.setVoteCount(json.getInt("admireCount"));
                play.setOpusCover(json.getString("commonCover"));
                play.setCreateTime(json.getLong("createTime"));
                // photoVos is optional; each of its entries must be an object with photoUrl.
                if (json.has("photoVos")){
                    JSONArray photoJarry = json.getJSONArray("photoVos");
                    List<String> musicBgList = new ArrayList<>();
                    for (int j = 0; j < photoJarry.length(); j++) {
                        musicBgList.add(photoJarry.getJSONObject(j).getString("photoUrl"));
                    }
                    play.setMusicBgList(musicBgList);
                }
                playList.add(play);
            }
            ((BaseActivity) mContext).sendMessage(0, playList);
        } catch (JSONException e) {
            e.printStackTrace();
            ((BaseActivity) mContext).sendMessage(1, getError(e,""));
        }
    }

    @Override
    protected void onFailure(Call call, Exception exception, String msg) {
        ((BaseActivity) mContext).sendMessage(1,getError(exception,msg));

    }

    @Override
    protected void initData(Object... objects) {
        // Unchecked cast: objects[0] must be a List of Strings.
        idList = (List<String>) objects[0];
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/findRandomPlayerByOrder";
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("commonIds",getIds());
        // The stored session id is added as is, with no empty check.
        builder.add("jessionId",DataUtils.getStrData(mContext,"jessionId"));
        return builder.build();
    }

    /**
     * Appends every id followed by a comma, so ["a","b"] becomes "a,b," and an empty list gives
     * "".
     */
    private String getIds(){
        logI("CircleFragmentt","-----------idlist.siz1e = " + idList.size());
        String str = "";
        for (int i = 0; i < idList.size(); i++) {
            str += idList.get(i) + ",";
        }
        return str;
    }
}
