/*
 * Fetches one vxiu work by id from the findNewVxiuPlay endpoint and turns the JSON reply into a
 * Play object. The id given to initData is sent AES-encrypted as jsonString, together with the
 * stored session id. On response the errMsg text is treated as the payload. An empty or "null"
 * payload yields message 889965 with no object, a parsed payload yields message 2 with the Play,
 * and a JSON error falls back to onFailure. Every message goes to the BaseFragment when mFragment
 * is set, and otherwise to the BaseActivity context.
 */
package com.dornelin.spacetime.network.vxiu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VxiuDetailNetWork extends BaseNetWork {

    private String vxiuId;

    public VxiuDetailNetWork(Context context) {
        super(context);
    }

    /**
     * Use this constructor to route messages to a fragment; every callback checks mFragment first
     * and sends to it whenever it is non-null.
     */
    public VxiuDetailNetWork(Fragment fragment) {
        super(fragment);
    }


    @Override
    protected String getUrl() {
        return ApiEndpoints.findNewVxiuPlayUrl;
    }

    @Override
    protected boolean isOld() {
        // Returns true for every instance, so the base class takes its isOld handling for this
        // request.
        return true;
    }

    @Override
    protected void initData(Object... params) {
        this.vxiuId = (String) params[0];
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        // The text sent is built by getError from the exception and the error string; a target
        // that is not a BaseFragment or BaseActivity fails at the cast with ClassCastException.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, error));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, error));
        }
    }

    @Override
    protected void onResponse(Call call, String errCode, String errMsg, Response response) {
        logI("GetShowNetWork", "------------------data = " + errMsg);
        // The null check comes first so that equals is never called on null; a body that is
        // exactly the text "null" also counts as empty.
        if (errMsg == null || isEmpty(errMsg) || errMsg.equals("null")) {

            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(889965, null);
            } else {
                ((BaseActivity) mContext).sendMessage(889965, null);
            }
        } else {
            try {
                // userRole, isAdmire, isAdmireCalc and isStart are read from the top level, beside
                // the "vxiuVo" object that holds the work's own fields. A missing required vxiuVo
                // key throws JSONException, and then the failure code 1 is sent.
                JSONObject object = new JSONObject(errMsg);
                JSONObject jsonObject = object.getJSONObject("vxiuVo");
                Play play = new Play();
                if (object.has("userRole")) {
                    play.setUserRole(object.getInt("userRole"));
                }
                play.setOpusId(jsonObject.getString("vxiuId"));
                play.setContent(jsonObject.getString("vxiuContent"));
                play.setUserId(jsonObject.getString("userId"));
                play.setOpusIcon(jsonObject.getString("headUrl"));
                play.setOpusInfo(jsonObject.getString("headUrl"));
                play.setOpusUrl(jsonObject.getString("vxiuUrl"));
                play.setOpusCover(jsonObject.getString("vxiuCover"));
                // optString gives an empty string for a missing status, so matchArt is true only
                // when status is exactly "INPLAY".
                play.setMatchArt(jsonObject.optString("status").equals("INPLAY"));
                if (jsonObject.has("isTop")) {
                    // isTop is stored as text whatever its JSON type, so 1 becomes "1" and true
                    // becomes "true".
                    play.setIsTop("" + jsonObject.get("isTop"));
                }
                play.setOpusTitle(jsonObject.getString("vxiuTitle"));
                play.setNickName(jsonObject.getString("nickName"));
                play.setUserName(jsonObject.getString("userName"));
                play.setHeadUrl(jsonObject.getString("headUrl"));
                play.setVisitCount(jsonObject.getInt("scoreCount"));
                play.setScoreCount(jsonObject.getInt("scoreCount"));
                play.setGiftCount(jsonObject.getInt("giftCount"));
                play.setCommentCount(jsonObject.getInt("commentCount"));
                play.setShareCount(jsonObject.getInt("shareCount"));
                play.setAdmireCount(jsonObject.getString("admireCount"));//点赞数量
                play.setIndexNo(jsonObject.getInt("indexNo"));
                play.setVoteCount(jsonObject.getString("admireCount"));//点赞数量
                // The isNull check matters because getString on a JSON null returns the text
                // "null" instead of throwing.
                if (jsonObject.has("isGood") && !jsonObject.isNull("isGood")) {
                    play.setIsGood(jsonObject.getString("isGood"));
                }
                if (object.has("isAdmire")) {
                    // Any positive isAdmire counts as admired: 2 gives true, and 0 gives false.
                    play.setAdmire(object.getInt("isAdmire") > 0);
                }
                if (object.has("isAdmireCalc") && !object.isNull("isAdmireCalc")) {
                    // Only the exact value 1 sets admireCalc; 2 or 0 give false.
                    play.setAdmireCalc(object.getInt("isAdmireCalc") == 1);
                }
                if (jsonObject.has("isOriginal") && !jsonObject.isNull("isOriginal")) {
                    play.setIsOriginal(jsonObject.getString("isOriginal"));
                }
                if (jsonObject.has("isScreen")) {
                    play.setIsScreen(jsonObject.getString("isScreen"));
                }
                logI("GetShowNetWork", "------------------jsonObject.has(\"isScreen\") = " + object.has("isScreen"));
                if (object.has("isStart")) {
                    // Only the exact string "Y" marks the work as a match; "y" or "N" give false.
                    play.setMatch("Y".equals(object.getString("isStart")));
                }
                logI("NetWork", "--------------isamtchc  [= " + play.isMatch());
                logI("NetWork", "--------------isamtchc  [= " + play.isMatch());


                // The type is fixed to "VXIU" for every Play built here.
                play.setType("VXIU");

                // getJSONArray throws when tags is missing, which sends the reply to onFailure.
                // When tags is present, only the first tag's tagId is kept, and an empty array
                // leaves tagId unset.
                JSONArray jsonArray = jsonObject.getJSONArray("tags");
                if (jsonArray != null && jsonArray.length() > 0) {
                    play.setTagId(jsonArray.getJSONObject(0).get("tagId").toString());
                }

                if (jsonObject.has("songId")) {
                    // get().toString() accepts a numeric or a string songId, so 42 is stored as
                    // "42".
                    play.setSongId(jsonObject.get("songId").toString());
                }

                // A work whose userId equals this one fixed id gets the first share text, and
                // every other work gets the second.
                if (play.getUserId().equals("11111111111111111111111111")) {
                    play.setShareContent("划时空，中国好百星创意与才艺短视频大赛现场，天天都能猜名次赢巨奖！ ");
                } else {
                    play.setShareContent("这是划时空中国好百星比赛的作品，来看看一起玩吧~");
                }
                // vxiuType and smId are read only when present and not null, and stay unset
                // otherwise.
                if (jsonObject.has("vxiuType") && !jsonObject.isNull("vxiuType")) {
                    play.setVxiuType(jsonObject.getString("vxiuType"));
                }
                if (jsonObject.has("smId") && !jsonObject.isNull("smId")) {
                    play.setSmId(jsonObject.getString("smId"));
                }
                // Success sends code 2 with the filled Play, and the fragment target takes
                // precedence, as in the other callbacks.
                if (mFragment != null) {
                    ((BaseFragment) mFragment).sendMessage(2, play);
                } else {
                    ((BaseActivity) mContext).sendMessage(2, play);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSON exception itself is handed to onFailure, so getError there builds the
                // message from it and from its text.
                onFailure(call, e, e.getMessage());
            }

        }
    }


    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", buildRequestJson());
        // The session id is read from preferences under "jessionId" and sent as it is.
        builder.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return builder.build();
    }

    private String buildRequestJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("vxiuId", vxiuId);

        // Logs the JSON before encryption; the request body carries only the encrypted form.
        logI("GetShowNetWork", "---------------jsonString = "  + new JSONObject(params).toString());
        return AES.getInstance().encrypt(new JSONObject(params).toString().getBytes());
    }
}
