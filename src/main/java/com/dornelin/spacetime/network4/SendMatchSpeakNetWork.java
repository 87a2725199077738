/*
 * Posts a comment made during the match, optionally with three parallel lists attached. On success
 * it builds a local comment bean from the content, the attachments and the stored current user,
 * and passes it to the host fragment or activity. Setters for isJudges and remark should be called
 * before the request, because both values are read later.
 */
package com.dornelin.spacetime.network4;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.bean.User;
import com.dornelin.spacetime.bean.new_.MatchTeam;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 发赛程期间讨论
 */

public class SendMatchSpeakNetWork extends BaseNetWork {

    private String content;
    /**
     * Sent nowhere; it is copied only into the local bean in onResponse.
     */
    private String isJudges;
    /**
     * Goes into the encrypted JSON under "remark".
     */
    private String remark;

    public void setIsJudges(String isJudges) {
        this.isJudges = isJudges;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SendMatchSpeakNetWork(Context mContext) {
        super(mContext);
    }

    public SendMatchSpeakNetWork(Fragment mFragment) {
        super(mFragment);
    }

    /**
     * These three lists are treated as parallel. Only idList is checked for presence, and it
     * decides whether any of them are used.
     */
    private List<String> idList;
    private List<String> nameList;
    private List<String> coverList;

    private String buildEncryptedBody() {
        Map<String, Object> postBodyMap = new HashMap<>();
        postBodyMap.put("userId", PreferenceUtils.getCurrentUser(mContext).getUserId());
        postBodyMap.put("content", content);
        postBodyMap.put("remark", remark);
        // The lists are attached only when idList has at least one entry. For example, with two
        // ids all three lists are added; with an empty or null idList none are.
        if (idList != null && idList.size() > 0) {
            postBodyMap.put("vxiuIdList", idList);
            postBodyMap.put("nickNameList", nameList);
            postBodyMap.put("coverUrlList", coverList);
        }
        String jsonString = new JSONObject(postBodyMap).toString();
        logI("SendMatchSpeakNetWork", "----------------------jsonString = " + jsonString);
        return AES.getInstance().encrypt(jsonString.getBytes());
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.releaseCommentForTwoDayUrl;
    }

    @Override
    protected void initData(Object... args) {
        // args[0] is the content. Positions 1 to 3 are optional, unchecked casts to List<String>
        // for ids, names and cover URLs, in that order.
        content = (String) args[0];
        if (args.length > 1)
            idList = (List<String>) args[1];
        if (args.length > 2)
            nameList = (List<String>) args[2];
        if (args.length > 3)
            coverList = (List<String>) args[3];
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder formBody) {
        formBody.add("jsonString", buildEncryptedBody());
        formBody.add("jessionId", PreferenceUtils.getString(mContext, "jessionId"));
        return formBody.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String message) {
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(1, getError(e, message));
        } else {
            ((BaseActivity) mContext).sendMessage(1, getError(e, message));
        }
    }

    @Override
    protected void onResponse(Call call, String errMsg, String data, Response response) {
        // Server data is ignored. The bean is assembled locally, and createTime is the device's
        // current time rather than a server value.
        MatchTeam.RoleCommentVosForTwoDaysAgoBean bean = new MatchTeam.RoleCommentVosForTwoDaysAgoBean();
        bean.setContent(content);
        bean.setCreateTime(System.currentTimeMillis());
        User user = PreferenceUtils.getCurrentUser(mContext);
        bean.setHeadUrl(user.getHeadUrl());
        bean.setNickName(user.getNickName());
        bean.setUserId(user.getUserId());
        bean.setUserName(user.getUserName());
        bean.setIsJudges(isJudges);
        // Uses the same non-empty idList test as the request body, so the bean carries the
        // attachments exactly when they were sent.
        if (idList != null && idList.size() > 0) {
            bean.setIdList(idList);
            bean.setNameList(nameList);
            bean.setCoverList(coverList);
        }
        // The finished bean goes out under 623943 to the fragment if set, otherwise to the
        // activity.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(623943, bean);
        } else {
            ((BaseActivity) mContext).sendMessage(623943, bean);
        }
    }

}
