/*
 * Fetches the detail of one show by its vxiuId and hands the parsed result to the screen that
 * started the request. initData stores the id, getJsonString wraps it in a one-key JSON object
 * that is AES-encrypted, and getPostBody sends that with the stored jessionId to the URL from
 * getUrl. onResponse turns the vxiuVo object into a Play. onResponse and onFailure both reply
 * through sendMessage on the host fragment when one was given, otherwise on the host activity.
 */
package com.dornelin.spacetime.network.show;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.Play;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.DataUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询秀播详情
public class GetShowNetWork extends BaseNetWork {

    /**
     * Set only by initData, which must run before getPostBody because getJsonString reads this
     * field.
     */
    private String vxiuId;

    /**
     * A host built from a context must be a BaseActivity, since every reply casts mContext to it;
     * a fragment host must likewise be a BaseFragment.
     */
    public GetShowNetWork(Context context) {
        super(context);
    }

    public GetShowNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onResponse(Call call, String result, String data, Response response) {
        logI("GetShowNetWork" , "------------------data = " + data);
        // A null body, an empty one, or the literal text "null" all count as no show, so 889965 is
        // sent with no payload and nothing is parsed.
        if (data == null || isEmpty(data) || data.equals("null")) {
            if (mFragment != null) {
                ((BaseFragment) mFragment).sendMessage(889965 , null);
            } else {
                ((BaseActivity) mContext).sendMessage(889965 , null);
            }
        } else {
            try {
                // The show sits under the vxiuVo key; if that key or any field read below with
                // getString, getInt or getJSONArray is missing, JSONException is thrown and
                // handled by the catch below.
                JSONObject jsonObject = new JSONObject(data).getJSONObject("vxiuVo");
                Play play = new Play();
                play.setOpusId(jsonObject.getString("vxiuId"));
                play.setContent(jsonObject.getString("vxiuContent"));
                play.setUserId(jsonObject.getString("userId"));
                play.setOpusIcon(jsonObject.getString("headUrl"));
                play.setOpusInfo(jsonObject.getString("headUrl"));
                play.setOpusUrl(jsonObject.getString("vxiuUrl"));
                play.setOpusCover(jsonObject.getString("vxiuCover"));
                play.setIsTop(jsonObject.getString("isTop"));
                play.setOpusTitle(jsonObject.getString("vxiuTitle"));
                play.setNickName(jsonObject.getString("nickName"));
                play.setUserName(jsonObject.getString("userName"));
                play.setHeadUrl(jsonObject.getString("headUrl"));
                play.setVisitCount(jsonObject.getInt("scoreCount"));
                play.setScoreCount(jsonObject.getInt("scoreCount"));
                play.setGiftCount(jsonObject.getInt("giftCount"));
                play.setCommentCount(jsonObject.getInt("commentCount"));
                play.setShareCount(jsonObject.getInt("shareCount"));
                play.setAdmireCount(jsonObject.getInt("admireCount"));
                play.setIndexNo(jsonObject.getInt("indexNo"));
                play.setVoteCount(jsonObject.getInt("admireCount"));
                // The type is fixed to VXIU whatever the server sends.
                play.setType("VXIU");
                JSONArray jsonArray = jsonObject.getJSONArray("tags");
                // Only the first tag's tagId is kept; with an empty array tagId is left unset.
                if (jsonArray != null && jsonArray.length() > 0) {
                    play.setTagId(jsonArray.getJSONObject(0).getString("tagId"));
                }
                // The filled Play goes to the host under code 2.
                if (mFragment != null) {
                    ((BaseFragment) mFragment).sendMessage(2 , play);
                } else {
                    ((BaseActivity) mContext).sendMessage(2 , play);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures reach the host as code 1 with the getError text, the same code
                // that onFailure uses.
                if (mFragment != null) {
                    ((BaseFragment) mFragment).sendMessage(1, getError(e , e.getMessage()));
                } else {
                    ((BaseActivity) mContext).sendMessage(1, getError(e , e.getMessage()));
                }
            }
        }

    }

    @Override
    protected void onFailure(Call call, Exception e, String msg) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e , msg));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e , msg));
        }
    }

    @Override
    protected void initData(Object... params) {
        // params[0] must be a String id; any other type throws ClassCastException.
        this.vxiuId = (String) params[0];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        builder.add("jsonString", getJsonString());
        builder.add("jessionId" , DataUtils.getStrData(mContext , "jessionId"));
        return builder.build();
    }
    
    @Override
    protected String getUrl() {
        return ApiEndpoints.serverUrl + "api/user/userRest/userInfoService/selectVxiuByVxiuId";
    }

    private String getJsonString() {
        Map<String, Object> map = new HashMap<>();
        map.put("vxiuId" , vxiuId);
        // For an id of "42" the plain text is {"vxiuId":"42"}; only its encrypted form goes into
        // the request body.
        logI("GetShowNetWork", "---------------jsonString = " + new JSONObject(map).toString());
        return AES.getInstance().encrypt(new JSONObject(map).toString().getBytes());
    }
}
