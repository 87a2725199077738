/*
 * Records a share of a target to the share endpoint, with the target's kind chosen by
 * shareTargetType. initData fills the fields from four required arguments and up to three optional
 * ones. getPostBody sends the type as a plain form field plus the encrypted details from
 * encryptParams. Results go to the fragment if present, otherwise to the activity, but a
 * FortuneRankActivity gets no callback at all.
 */
package com.dornelin.spacetime.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dornelin.networklibrary.BaseNetWork;
import com.dornelin.networklibrary.aes.AES;
import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.config.ApiEndpoints;
import com.dornelin.spacetime.fragment.BaseFragment;
import com.dornelin.spacetime.module.fortune.FortuneRankActivity;
import com.dornelin.spacetime.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * @describe：用户分享
 */

public class AddShareNetWork extends BaseNetWork {

    private int shareTargetType;// 分享目标类型 4 DYNAMIC 3 VXIU 2 ARTICLE 其他 OPUS
    private String targetId;//		目标对象ID
    private String receiveUserId;//	用户id
    private int shareType;//	分享类型
    private String remark;//		备注
    private String releaseType;//		非空时 releaseType 传 ALL
    private boolean useAltCode = false;  // 为 true 时成功回调使用另一个消息码

    public AddShareNetWork(Context context) {
        super(context);
    }

    public AddShareNetWork(Fragment fragment) {
        super(fragment);
    }


    @Override
    protected String getUrl() {
        return ApiEndpoints.insertShareUrl;
    }

    @Override
    protected void initData(Object... objects) {
        // The first four arguments must be int, String, String and int; a boxed Integer unboxes to
        // int, and any other type fails the cast.
        shareTargetType = (int) objects[0];
        targetId = (String) objects[1];
        receiveUserId = (String) objects[2];
        shareType = (int) objects[3];
        // The optional values are read only when at least six arguments arrive, so with exactly
        // five the remark is ignored. The flag at index 6 is read only when exactly seven are
        // passed.
        if (objects.length >= 6) {
            if (objects[4] != null) {
                remark = (String) objects[4];
            }
            if (objects[5] != null) {
                releaseType = (String) objects[5];
            }
            if (objects.length == 7 && objects[6] != null) {
                useAltCode = (boolean) objects[6];
            }
        }

    }

    @Override
    public RequestBody getPostBody(FormBody.Builder builder) {
        // Maps 4 to DYNAMIC, 3 to VXIU, 2 to ARTICLE, and every other value, 0 and 1 included, to
        // OPUS. encryptParams uses the same mapping to name the id key, so type 2 sends articleId.
        builder.add("type", shareTargetType == 4 ? "DYNAMIC" :
                shareTargetType == 3 ? "VXIU" :
                        (shareTargetType == 2 ? "ARTICLE" : "OPUS"));

        builder.add("jsonString", encryptParams());
        String token = PreferenceUtils.getString(mContext, "jessionId");
        builder.add("jessionId",
                isEmpty(token) ? "" : token);

        return builder.build();
    }

    /**
     * 加密请求参数
     *
     * @return 加密后的参数
     */
    private String encryptParams() {

        // Values are Objects, so shareType goes into the JSON as a number rather than as text.
        Map<String, Object> params = new HashMap<>();

        params.put(shareTargetType == 4 ? "dynamicId" :
                shareTargetType == 3 ? "vxiuId" :
                        (shareTargetType == 2 ? "articleId" : "opusId"), targetId);
        params.put("receiveUserId", receiveUserId);
        params.put("shareType", shareType);
        if (!isEmpty(remark)) {
            params.put("remark", remark);
        }
        // Only whether releaseType is present matters: any non-empty value, such as "x", sends
        // "ALL".
        if (!isEmpty(releaseType)) {
            params.put("releaseType", "ALL");
        }
        JSONObject jsonObject = new JSONObject(params);
        logI("AddShareNetWork", "----------jsonString = " + jsonObject.toString());
        return AES.getInstance().encrypt(jsonObject.toString().getBytes());
    }

    @Override
    protected void onFailure(Call call, Exception e, String error) {
        logI("AddShareNetWork", "----------error = " + getError(e, error));
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(
                    1, getError(e, error));
        } else {
            if(!(mContext instanceof FortuneRankActivity)) {//财富榜活动过来的不走
                ((BaseActivity) mContext).sendMessage(
                        1, getError(e, error));
            }
        }
    }

    @Override
    protected void onResponse(Call call, String url, String data, Response response) {
        logI("AddShareNetWork", "----------data = " + data);
        // The success code is 565996 by default and 4388 when the seventh argument was true; the
        // raw response text is passed along.
        if (mFragment != null) {
            ((BaseFragment) mFragment).sendMessage(
                    !useAltCode ? 565996 : 4388, data);
        } else {
            if(!(mContext instanceof FortuneRankActivity)) {//财富榜活动过来的不走
                ((BaseActivity) mContext).sendMessage(
                        !useAltCode ? 565996 : 4388, data);
            }
        }
    }
}
