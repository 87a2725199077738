/*
 * Sends a score for a work, article or short video as a plain form POST, with both the endpoint
 * and the id field chosen from targetType. initData stores four values that getUrl and getPostBody
 * read, so it must run first. Results go to the fragment if one is set, else to the activity:
 * 66666 for failure and 88888 for success.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.utils.PreferenceUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

/**
 * @claim 点赞网络请求
 */

public class GradeNetWork extends BaseNetWork {

    private int targetType;//目标id类型    0   OPUS  作品  1  ARTICLE文章  2 vxiu 短视频作品
    private String targetId;//	目标id
    private String userId;//    点赞人
    private String score;//  评分

    public GradeNetWork(Context context) {
        super(context);
    }

    public GradeNetWork(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected String getUrl() {
        // 0 picks the opus endpoint, 1 the article endpoint, and any other value the vxiu
        // endpoint. getPostBody names the id field by the same rule.
        return targetType == 0 ? ApiEndpoints.insertOpusScoreUrl :
                targetType == 1 ? ApiEndpoints.insertArticleScoreUrl : ApiEndpoints.insertVxiuScoreUrl;
    }

    @Override
    protected void initData(Object... objects) {
        targetType = (int) objects[0];//目标id类型    0   OPUS  作品  1  ARTICLE文章
        targetId = (String) objects[1];//	目标id
        userId = (String) objects[2];//    点赞人
        score = (String) objects[3];//	点赞结果
    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // These fields are sent unencrypted, and each is left out when isEmpty reports it empty,
        // so the server sees only the values that were given. jessionId is always added, as an
        // empty string when no token is stored.
        if(!isEmpty(targetId)) {
            builder.add(targetType == 0 ? "opusId" :
                    targetType == 1 ? "articleId": "vxiuId", targetId);
        }
        if(!isEmpty(userId)) {
            builder.add("userId", userId);
        }
        if(!isEmpty(score)) {
            builder.add("score", score);
        }

        String token = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",
                isEmpty(token) ? "" : token);
        return builder.build();
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("GradeNetWork","------error = " + getError(e,error));
        if (mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(66666, getError(e, error));
        } else {
            ((BaseActivity)mContext).sendMessage(66666, getError(e,error));
        }

    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("GradeNetWork","------data = " +data);
        if (mFragment != null) {
            ((BaseFragment)mFragment).sendMessage(88888, data);
        } else {
            ((BaseActivity)mContext).sendMessage(88888, data);
        }
    }
}
